/*
 * Lists geographic coordinate system codes as constants, each carrying the integer the native
 * library uses, and get maps an integer back to a constant through a lookup map. The static
 * initializer binds the native type query and registers the enum with the type map, and
 * nativeTypeOf returns its native type descriptor.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum ANGeographicCoordinateSystem implements NEnum {

	/**
	 * The codes run without gaps from 0x00 to 0x16, then jump to 0xff for OTHER. WGS_84, for
	 * example, carries 0x16, which is 22.
	 */
	UNSPECIFIED(0x00),
	AIRY(0x01),
	AUSTRALIAN_NATIONAL(0x02),
	BESSEL_1841(0x03),
	BESSEL_1841_NAMIBIA(0x04),
	CLARKE_1866(0x05),
	BESSEL_1880(0x06),
	EVEREST(0x07),
	FISCHER_1960(0x08),
	FISCHER_1968(0x09),
	GRS_1967(0x0a),
	HELMERT_1906(0x0b),
	HOUGH(0x0c),
	INTERNATIONAL(0x0d),
	KRASSOVSKY(0x0e),
	MODIFIED_AIRY(0x0f),
	MODIFIED_EVEREST(0x10),
	MODIFIED_FISCHER_1960(0x11),
	SOUTH_AMERICAN_1969(0x12),
	WGS_60(0x13),
	WGS_66(0x14),
	WGS_72(0x15),
	WGS_84(0x16),
	OTHER(0xff);

	private int value;

	/**
	 * Enum constants are created before this static initializer runs, so NTypes.getEnumMap sees
	 * every constant when it builds the map.
	 */
	private static final Map<Integer,ANGeographicCoordinateSystem> lookup = NTypes.getEnumMap(ANGeographicCoordinateSystem.class);

	private static native int ANGeographicCoordinateSystemTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this enum with the type map
	static {
		Native.register(ANGeographicCoordinateSystem.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANGeographicCoordinateSystemTypeOf(rhValue); }
		}, ANGeographicCoordinateSystem.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANGeographicCoordinateSystemTypeOf(rhValue));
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
	 * Defers to NTypes.getEnum with the shared lookup map, so results for codes outside the listed
	 * ones depend on that helper.
	 */
	public static ANGeographicCoordinateSystem get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private ANGeographicCoordinateSystem(int value) {
		this.value = value;
	}

	/**
	 * Returns the native code given to the constructor, which is what the native library exchanges
	 * in place of the Java constant.
	 */
	@Override
	public int getValue() {
		return value;
	}

}
