/*
 * Copies an FMRMinutia to and from five int32 slots in field order, with quality last at 16;
 * values pass through without conversion.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRMinutia;
import com.pelnenor.jna.NStructure;

/**
 * An FMRMinutia in native memory: int32 x, y, angle, type, quality.
 */
public final class FMRMinutiaData extends NStructure<FMRMinutia> {

	/**
	 * Five int32 fields: 5 × 4 = 20 bytes, the same size as FMRDeltaData.
	 */
	private static final int SIZE = 20;

	public FMRMinutiaData() {
		super(SIZE);
	}

	@Override
	protected FMRMinutia doGetObject() {
		return new FMRMinutia(getInt(0), getInt(4), getInt(8), getInt(12), getInt(16));
	}

	@Override
	protected void doSetObject(FMRMinutia value) {
		setInt(0, value.x);
		setInt(4, value.y);
		setInt(8, value.angle);
		setInt(12, value.type);
		setInt(16, value.quality);
	}

}
