/*
 * Genders as native codes 0 to 3, with the package's usual lookup and NTypeMap registration.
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
 * A person's gender, as a subject or a face holds it.
 */
public enum NGender implements NEnum {

	/**
	 * UNSPECIFIED (0) and UNKNOWN (3) are distinct codes and map to distinct constants.
	 */
	UNSPECIFIED(0),
	MALE(1),
	FEMALE(2),
	UNKNOWN(3);

	private int value;

	private static final Map<Integer,NGender> lookup = NTypes.getEnumMap(NGender.class);

	private static native int NGenderTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NGender.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NGenderTypeOf(rhValue); }
		}, NGender.class);
	}

	/**
	 * Maps a native code to its constant, for example 2 to FEMALE.
	 */
	public static NGender get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NGender(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
