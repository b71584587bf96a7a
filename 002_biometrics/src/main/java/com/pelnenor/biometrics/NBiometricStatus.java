/*
 * Native status codes 0 through 8 as an enum. lookup is built from NTypes.getEnumMap, and the
 * static block registers the enum with NTypeMap. NBiometricEngineTypes triggers that registration
 * ahead of any direct use.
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
 * The outcome of an engine operation, as the engine reports it and sets on the subject.
 */
public enum NBiometricStatus implements NEnum {

	/**
	 * NONE (0) is what NBiometricTask.getStatus reports before a task has run.
	 */
	NONE(0),
	OK(1),
	MATCH_NOT_FOUND(2),
	SAMPLE_NOT_FOUND(3),
	BAD_SAMPLE(4),
	DUPLICATE_FOUND(5),
	DUPLICATE_ID(6),
	ID_NOT_FOUND(7),
	INVALID_ID(8);

	private int value;

	private static final Map<Integer,NBiometricStatus> lookup = NTypes.getEnumMap(NBiometricStatus.class);

	private static native int NBiometricStatusTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(NBiometricStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NBiometricStatusTypeOf(rhValue); }
		}, NBiometricStatus.class);
	}

	/**
	 * Maps a native code to its constant, for example 5 to DUPLICATE_FOUND.
	 */
	public static NBiometricStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NBiometricStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
