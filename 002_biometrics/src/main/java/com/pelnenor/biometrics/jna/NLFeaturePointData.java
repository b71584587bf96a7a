/*
 * Maps an NLFeaturePoint to a 16-byte native block of four int32 values and back.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.jna.NStructure;

/**
 * An NLFeaturePoint in native memory: int32 code, x, y, confidence.
 */
public final class NLFeaturePointData extends NStructure<NLFeaturePoint> {

	/**
	 * The block holds four 4-byte ints: code at 0, x at 4, y at 8 and confidence at 12. The
	 * offsets in both methods must stay in step with this layout.
	 */
	private static final int SIZE = 16;

	public NLFeaturePointData() {
		super(SIZE);
	}

	@Override
	protected NLFeaturePoint doGetObject() {
		return new NLFeaturePoint(getInt(0), getInt(4), getInt(8), getInt(12));
	}

	@Override
	protected void doSetObject(NLFeaturePoint value) {
		setInt(0, value.code);
		setInt(4, value.x);
		setInt(8, value.y);
		setInt(12, value.confidence);
	}

}
