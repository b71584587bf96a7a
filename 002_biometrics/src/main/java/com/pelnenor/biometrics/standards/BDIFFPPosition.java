/*
 * Names finger position codes for interchange records. Only UNKNOWN, code 0, is declared, so get
 * has one constant to return. Loading the class binds BDIFFPPositionTypeOf with JNA and registers
 * the enum with NTypeMap, so native type queries resolve to it.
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
 * Finger position of a biometric data interchange record. UNKNOWN: the position is not known.
 */
public enum BDIFFPPosition implements NEnum {

	UNKNOWN(0);

	private int value;

	private static final Map<Integer,BDIFFPPosition> lookup = NTypes.getEnumMap(BDIFFPPosition.class);

	private static native int BDIFFPPositionTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this enum with the type map
	static {
		Native.register(BDIFFPPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return BDIFFPPositionTypeOf(rhValue); }
		}, BDIFFPPosition.class);
	}

	/**
	 * Looks the code up in lookup, which is built once when the class loads.
	 */
	public static BDIFFPPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BDIFFPPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
