/*
 * Maps each template format to its native int code. Class initialization runs in text order: the
 * constants first, then lookup from NTypes.getEnumMap, then the static block. That block binds the
 * natives and registers the enum with NTypeMap, so native values of this type convert to
 * constants.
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
 * Format of the templates the engine writes.
 */
public enum BiometricTemplateFormat implements NEnum {

	PROPRIETARY(0),
	ISO(1),
	ANSI(2);

	private int value;

	private static final Map<Integer,BiometricTemplateFormat> lookup = NTypes.getEnumMap(BiometricTemplateFormat.class);

	private static native int BiometricTemplateFormatTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(BiometricTemplateFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return BiometricTemplateFormatTypeOf(rhValue); }
		}, BiometricTemplateFormat.class);
	}

	/**
	 * Converts a native code through lookup, for example 1 to ISO.
	 */
	public static BiometricTemplateFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BiometricTemplateFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
