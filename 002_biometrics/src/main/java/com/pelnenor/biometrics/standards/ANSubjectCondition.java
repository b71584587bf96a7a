/*
 * Holds the three subject condition codes as a plain Java value type, mapped to native memory
 * through ANSubjectConditionData. The static block binds its native type function and registers
 * the class as a structure with NTypeMap. The no-argument constructor fills every code with its
 * zero-valued constant.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANSubjectCondition {

	/**
	 * Public mutable fields with no validation, so callers may set any constant or null.
	 */
	public ANSubjectStatusCode subjectStatusCode;
	public ANSubjectBodyStatusCode subjectBodyStatusCode;
	public ANSubjectBodyClassCode subjectBodyClassCode;

	static {
		// addStructure pairs this class with ANSubjectConditionData, the structure layout used for
		// native exchange.
		Native.register(ANSubjectCondition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANSubjectConditionTypeOf(rhValue);
			}
		}, ANSubjectCondition.class, ANSubjectConditionData.class);
	}

	private static native int ANSubjectConditionTypeOf(HNObjectByReference rhValue);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		// Returns the native type descriptor. hValue is nulled after wrapping so the finally block
		// unrefs only a handle that was not handed over.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubjectConditionTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Defaults are the constants with value 0x0 in each enum: UNKNOWN, UNSPECIFIED and
	 * UNSPECIFIED.
	 */
	public ANSubjectCondition() {
		this(ANSubjectStatusCode.UNKNOWN, ANSubjectBodyStatusCode.UNSPECIFIED, ANSubjectBodyClassCode.UNSPECIFIED);
	}

	/**
	 * Stores the arguments as given, with no null checks.
	 */
	public ANSubjectCondition(ANSubjectStatusCode subjectStatusCode, ANSubjectBodyStatusCode subjectBodyStatusCode, ANSubjectBodyClassCode subjectBodyClassCode) {
		this.subjectStatusCode = subjectStatusCode;
		this.subjectBodyStatusCode = subjectBodyStatusCode;
		this.subjectBodyClassCode = subjectBodyClassCode;
	}
}
