/*
 * Copies an ANFPrintPosition to and from six consecutive int32 slots: 6 × 4 = 24 bytes.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPrintPosition;
import com.pelnenor.jna.NStructure;

/**
 * An ANFPrintPosition in native memory: int32 finger view, segment, left, right, top, bottom.
 */
public final class ANFPrintPositionData extends NStructure<ANFPrintPosition> {

	public ANFPrintPositionData() {
		super(24);
	}

	@Override
	protected ANFPrintPosition doGetObject() {
		// Both the finger view and the segment decode through ANFMajorCase. The four edges are
		// plain ints in left, right, top, bottom order, and doSetObject must keep that order.
		return new ANFPrintPosition(ANFMajorCase.get(getInt(0)), ANFMajorCase.get(getInt(4)), getInt(8), getInt(12), getInt(16), getInt(20));
	}

	@Override
	protected void doSetObject(ANFPrintPosition value) {
		setInt(0, value.fingerView.getValue());
		setInt(4, value.segment.getValue());
		setInt(8, value.left);
		setInt(12, value.right);
		setInt(16, value.top);
		setInt(20, value.bottom);
	}

}
