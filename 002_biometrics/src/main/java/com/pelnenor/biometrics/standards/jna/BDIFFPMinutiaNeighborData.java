/*
 * Copies a BDIFFPMinutiaNeighbor to and from two int32 slots, index at 0 and ridge count at 4,
 * with no conversion.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFFPMinutiaNeighbor;
import com.pelnenor.jna.NStructure;

/**
 * A BDIFFPMinutiaNeighbor in native memory: int32 index, ridgeCount.
 */
public final class BDIFFPMinutiaNeighborData extends NStructure<BDIFFPMinutiaNeighbor> {

	/**
	 * Two int32 fields: 2 × 4 bytes.
	 */
	private static final int SIZE = 8;

	public BDIFFPMinutiaNeighborData() {
		super(SIZE);
	}

	@Override
	protected BDIFFPMinutiaNeighbor doGetObject() {
		return new BDIFFPMinutiaNeighbor(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(BDIFFPMinutiaNeighbor value) {
		setInt(0, value.index);
		setInt(4, value.ridgeCount);
	}

}
