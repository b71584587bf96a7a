/*
 * Names the matching speed setting as LOW 0, MEDIUM 1 and HIGH 2, a single value rather than a
 * flag set. get maps an int from native code back to a constant, and getValue gives the int back.
 * Loading the class binds NMatchingSpeedTypeOf and registers the enum with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Matching speed setting of a modality.
 */
public enum NMatchingSpeed implements NEnum {

	LOW(0),
	MEDIUM(1),
	HIGH(2);

	private int value;

	private static final Map<Integer,NMatchingSpeed> lookup = NTypes.getEnumMap(NMatchingSpeed.class);

	private static native int NMatchingSpeedTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(NMatchingSpeed.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NMatchingSpeedTypeOf(rhValue); }
		}, NMatchingSpeed.class);
	}

	public static NMatchingSpeed get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NMatchingSpeed(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
