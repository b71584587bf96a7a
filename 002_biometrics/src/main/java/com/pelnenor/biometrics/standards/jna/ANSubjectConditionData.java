/*
 * Copies an ANSubjectCondition to and from three int32 slots, 3 × 4 = 12 bytes. Each code enum is
 * converted with getValue and back with its own get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSubjectBodyClassCode;
import com.pelnenor.biometrics.standards.ANSubjectBodyStatusCode;
import com.pelnenor.biometrics.standards.ANSubjectCondition;
import com.pelnenor.biometrics.standards.ANSubjectStatusCode;
import com.pelnenor.jna.NStructure;

/**
 * An ANSubjectCondition in native memory: int32 subject status, body status, body class codes.
 */
public final class ANSubjectConditionData extends NStructure<ANSubjectCondition> {

	public ANSubjectConditionData() {
		super(12);
	}

	@Override
	protected ANSubjectCondition doGetObject() {
		// Offsets 0, 4 and 8 hold subject status, body status and body class; doSetObject writes
		// them in the same order.
		return new ANSubjectCondition(ANSubjectStatusCode.get(getInt(0)), ANSubjectBodyStatusCode.get(getInt(4)), ANSubjectBodyClassCode.get(getInt(8)));
	}

	@Override
	protected void doSetObject(ANSubjectCondition value) {
		setInt(0, value.subjectStatusCode.getValue());
		setInt(4, value.subjectBodyStatusCode.getValue());
		setInt(8, value.subjectBodyClassCode.getValue());
	}

}
