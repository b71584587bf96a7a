/*
 * Maps a face's attribute flag word to seven constants, one bit each from 0x1 to 0x40, and
 * registers the enum and its native type query with NTypeMap when the class loads. get looks up a
 * single value, while getSet splits a combined word.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * What a face wears or shows; a set of flags packed into one int.
 */
public enum NLProperty implements NEnum {

	GLASSES(0x1),
	DARK_GLASSES(0x2),
	BLINK(0x4),
	MOUTH_OPEN(0x8),
	BEARD(0x10),
	MUSTACHE(0x20),
	HAT(0x40);

	private int value;

	private static final Map<Integer,NLProperty> lookup = NTypes.getEnumMap(NLProperty.class);

	private static native int NLPropertyTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NLProperty.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NLPropertyTypeOf(rhValue); }
		}, NLProperty.class);
	}

	public static NLProperty get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The constants whose bits are all set in value; bits that no constant names are left out.
	 */
	public static EnumSet<NLProperty> getSet(int value) {
		EnumSet<NLProperty> set = EnumSet.noneOf(NLProperty.class);
		// For 0x3 the loop yields GLASSES and DARK_GLASSES, while a word of 0x80 matches no
		// constant and gives an empty set.
		for (NLProperty e : values())
			if ((value & e.value) == e.value)
				set.add(e);
		return set;
	}

	private NLProperty(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
