package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPQualityMetricData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Contains information about the latent fingerprint image quality.
 */
public final class ANFPQualityMetric {

	static {
		// Binds this class's native methods to the biometrics library. This runs once, when the
		// class loads, and must finish before any native call such as ANFPQualityMetricTypeOf can
		// work.
		Native.register(ANFPQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		// Links this class with its JNA data layout so values can be converted to and from the
		// native structure. The callback looks up the native type only when it is first needed.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANFPQualityMetricTypeOf(rhValue);
			}
		},ANFPQualityMetric.class, ANFPQualityMetricData.class);
	}

	/**
	 * Gets the native type of <b>ANFPQualityMetric</b>.
	 *
	 * @return the <b>NType</b> object which represents the native type of
	 *         <b>ANFPQualityMetric</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// The native call reports failure as a result code, not an exception, so the check throws
		// before the output handle is read.
		NResult.check(ANFPQualityMetricTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// The handle is cleared once it is wrapped, so the finally block does not release the
			// reference now held by the NType. If fromHandle throws, the handle is still set and
			// is released there.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int ANFPQualityMetricTypeOf(HNObjectByReference rhValue);

	/**
	 * Defines the relative position from the pattern binding point on the finger that is perceived
	 * to be most in line with the template.
	 */
	public BDIFFPPosition position;

	/**
	 * The quality score of the particular region. This value is within the range of 0 to 100, where
	 * 0 is the lowest quality and 100 is the highest quality. This report the same value whose NFIQ
	 * value lies in 1 to 5 range. '0' means unknown quality.
	 */
	public byte score;

	/**
	 * The NIST assigned identification number/code of the manufacturer of the QM algorithm. This
	 * value must range from 0 to 65 534. Value 65 535 indicates an unspecified algorithm vendor.
	 */
	public short algorithmVendorId;

	/**
	 * As assigned by the manufacturer of the QM algorithm, the identification number of the QM
	 * algorithm. This value must range from 0 to 65 534. Value 65 535 indicates an unspecified
	 * algorithm product ID.
	 */
	public short algorithmProductId;

	/**
	 * Initializes a new instance of the class.
	 */
	public ANFPQualityMetric() {
		// The default is an unknown position and a score of 0, meaning unknown quality. Vendor and
		// product IDs default to the 65 535 unspecified marker.
		this(BDIFFPPosition.UNKNOWN, (byte) 0, (short) 65535, (short) 65535);
	}

	/**
	 * Initializes a new instance of the class with the specified parameters.
	 * @param position Defines the relative position from the pattern binding point on the finger that is perceived
	 * to be most in line with the template.
	 * @param score The quality score of the particular region. This value is within the range of 0 to 100, where
	 * 0 is the lowest quality and 100 is the highest quality. This report the same value whose NFIQ
	 * value lies in 1 to 5 range. '0' means unknown quality.
	 * @param algorithmVendorId The NIST assigned identification number/code of the manufacturer of the QM
	 * algorithm. This value must range from 0 to 65 534. Value 65 535 indicates an unspecified
	 * algorithm vendor.
	 * @param algorithmProductId As assigned by the manufacturer of the QM algorithm, the identification number
	 * of the QM algorithm. This value must range from 0 to 65 534. Value 65 535 indicates an
	 * unspecified algorithm product ID.
	 */
	public ANFPQualityMetric(BDIFFPPosition position, byte score, short algorithmVendorId, short algorithmProductId) {
		super();
		// Values are stored as given, with no range checks.
		this.position = position;
		this.score = score;
		// Java short is signed, so IDs above 32 767 are held as negative numbers. For example, 65
		// 535 is (short) -1 and 65 534 is (short) -2; read them back with Short.toUnsignedInt.
		this.algorithmVendorId = algorithmVendorId;
		this.algorithmProductId = algorithmProductId;

	}

}
