/*
 * Copies an FMRDelta to and from five int32 slots in field order, x at 0 through angle3 at 16,
 * with no conversion or range check.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRDelta;
import com.pelnenor.jna.NStructure;

/**
 * An FMRDelta in native memory: int32 x, y, angle1, angle2, angle3.
 */
public final class FMRDeltaData extends NStructure<FMRDelta> {

	/**
	 * Five int32 fields: 5 × 4 = 20 bytes.
	 */
	private static final int SIZE = 20;

	public FMRDeltaData() {
		super(SIZE);
	}

	@Override
	protected FMRDelta doGetObject() {
		return new FMRDelta(getInt(0), getInt(4), getInt(8), getInt(12), getInt(16));
	}

	@Override
	protected void doSetObject(FMRDelta value) {
		setInt(0, value.x);
		setInt(4, value.y);
		setInt(8, value.angle1);
		setInt(12, value.angle2);
		setInt(16, value.angle3);
	}

}
