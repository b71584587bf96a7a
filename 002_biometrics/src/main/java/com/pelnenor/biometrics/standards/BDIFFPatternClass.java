/*
 * Names finger pattern class codes for interchange records. UNKNOWN, code 0, is the only constant,
 * so 0 is the only code get can resolve to a constant. The static block binds
 * BDIFFPatternClassTypeOf and registers the enum with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Finger pattern class of a biometric data interchange record. UNKNOWN: the class is not known.
 */
public enum BDIFFPatternClass implements NEnum {

	UNKNOWN(0);

	private int value;

	private static final Map<Integer,BDIFFPatternClass> lookup = NTypes.getEnumMap(BDIFFPatternClass.class);

	private static native int BDIFFPatternClassTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this enum with the type map
	static {
		Native.register(BDIFFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return BDIFFPatternClassTypeOf(rhValue); }
		}, BDIFFPatternClass.class);
	}

	/**
	 * lookup is a static final map filled when the class loads, before any call here.
	 */
	public static BDIFFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BDIFFPatternClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
