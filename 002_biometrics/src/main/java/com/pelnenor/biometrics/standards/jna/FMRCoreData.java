/*
 * Copies an FMRCore to and from three int32 slots in field order (x at 0, y at 4, angle at 8);
 * values pass through unchecked.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.FMRCore;
import com.pelnenor.jna.NStructure;

/**
 * An FMRCore in native memory: int32 x, y, angle.
 */
public final class FMRCoreData extends NStructure<FMRCore> {

	private static final int SIZE = 12;

	public FMRCoreData() {
		super(SIZE);
	}

	@Override
	protected FMRCore doGetObject() {
		return new FMRCore(getInt(0), getInt(4), getInt(8));
	}

	@Override
	protected void doSetObject(FMRCore value) {
		setInt(0, value.x);
		setInt(4, value.y);
		setInt(8, value.angle);
	}

}
