/*
 * Names the major case code of an impression. Only NA, with value 0, is declared, so 0 is the only
 * code that has a constant for get to return. Loading the class binds ANFMajorCaseTypeOf and
 * registers the enum with NTypeMap, following the same pattern as the other enums here.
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
 * The portion of the finger bone an impression shows. NA: not applicable.
 */
public enum ANFMajorCase implements NEnum {

	NA(0);

	private int value;

	private static final Map<Integer,ANFMajorCase> lookup = NTypes.getEnumMap(ANFMajorCase.class);

	private static native int ANFMajorCaseTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this enum with the type map
	static {
		Native.register(ANFMajorCase.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANFMajorCaseTypeOf(rhValue); }
		}, ANFMajorCase.class);
	}

	public static ANFMajorCase get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private ANFMajorCase(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
