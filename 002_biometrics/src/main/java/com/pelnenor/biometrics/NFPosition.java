/*
 * Finger positions as native codes 0 to 10, looked up and registered like the package's other
 * enums.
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
 * A finger position, by the finger position codes of the ANSI/NIST standard.
 */
public enum NFPosition implements NEnum {

	UNKNOWN(0),
	/**
	 * The right hand takes 1 to 5 and the left hand 6 to 10, thumb to little finger. A left
	 * finger's code is therefore the matching right finger's code plus 5: LEFT_INDEX_FINGER is 7,
	 * RIGHT_INDEX_FINGER is 2.
	 */
	RIGHT_THUMB(1),
	RIGHT_INDEX_FINGER(2),
	RIGHT_MIDDLE_FINGER(3),
	RIGHT_RING_FINGER(4),
	RIGHT_LITTLE_FINGER(5),
	LEFT_THUMB(6),
	LEFT_INDEX_FINGER(7),
	LEFT_MIDDLE_FINGER(8),
	LEFT_RING_FINGER(9),
	LEFT_LITTLE_FINGER(10);

	private int value;

	private static final Map<Integer,NFPosition> lookup = NTypes.getEnumMap(NFPosition.class);

	private static native int NFPositionTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NFPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NFPositionTypeOf(rhValue); }
		}, NFPosition.class);
	}

	/**
	 * Maps a native code back to its constant, for example 6 to LEFT_THUMB.
	 */
	public static NFPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
