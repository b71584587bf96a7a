/*
 * Copies an ANTimeIndex to and from two int64 slots, start at 0 and end at 8, for 2 × 8 = 16
 * bytes; values pass through unchanged.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANTimeIndex;
import com.pelnenor.jna.NStructure;

/**
 * An ANTimeIndex in native memory: int64 start, end.
 */
public final class ANTimeIndexData extends NStructure<ANTimeIndex> {

	public ANTimeIndexData() {
		super(16);
	}

	@Override
	protected ANTimeIndex doGetObject() {
		return new ANTimeIndex(getLong(0), getLong(8));
	}

	@Override
	protected void doSetObject(ANTimeIndex value) {
		setLong(0, value.start);
		setLong(8, value.end);
	}

}
