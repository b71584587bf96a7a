/*
 * Eye positions as native codes 0 to 2. lookup from NTypes.getEnumMap is built after the
 * constants, and the static block registers the enum with NTypeMap.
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
 * An eye position.
 */
public enum NEPosition implements NEnum {

	UNKNOWN(0),
	RIGHT(1),
	LEFT(2);

	private int value;

	private static final Map<Integer,NEPosition> lookup = NTypes.getEnumMap(NEPosition.class);

	private static native int NEPositionTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NEPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NEPositionTypeOf(rhValue); }
		}, NEPosition.class);
	}

	/**
	 * Maps a native code back to its constant, for example 2 to LEFT.
	 */
	public static NEPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NEPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
