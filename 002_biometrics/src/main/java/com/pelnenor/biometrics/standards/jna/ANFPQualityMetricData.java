/*
 * Copies an ANFPQualityMetric into and out of a fixed 12-byte native block at fixed offsets.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPQualityMetric;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * An ANFPQualityMetric in native memory: int32 position, uint8 score, uint16 algorithm vendor id at 6 and product id at 8.
 */
public final class ANFPQualityMetricData extends NStructure<ANFPQualityMetric> {

	public ANFPQualityMetricData() {
		// The last field, at 8, ends at byte 10; the size rounds up to 12, a multiple of the
		// int32's alignment.
		super(12);
	}

	@Override
	protected ANFPQualityMetric doGetObject() {
		return new ANFPQualityMetric(BDIFFPPosition.get(getInt(0)), getByte(4), getShort(6), getShort(8));
	}

	@Override
	protected void doSetObject(ANFPQualityMetric value) {
		setInt(0, value.position.getValue());
		setByte(4, value.score);
		setShort(6, value.algorithmVendorId);
		setShort(8, value.algorithmProductId);
	}

}
