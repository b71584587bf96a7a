/*
 * Maps the int flag word of face quality checks to Java constants, each owning one distinct bit
 * from 0x1 to 0x200000. Loading the enum binds its native type query through JNA and registers the
 * enum with NTypeMap. get and getSet then turn an int into one constant or into every constant
 * present in it.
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
 * What keeps a face image from passport-photo quality; a set of flags packed into one int.
 */
public enum NICAOWarning implements NEnum {

	FACE_NOT_DETECTED(0x1),
	ROLL(0x2),
	YAW(0x4),
	PITCH(0x8),
	TOO_NEAR(0x10),
	TOO_FAR(0x20),
	SHARPNESS(0x40),
	BACKGROUND_UNIFORMITY(0x80),
	GRAYSCALE_DENSITY(0x100),
	SATURATION(0x200),
	EXPRESSION(0x400),
	DARK_GLASSES(0x800),
	BLINK(0x1000),
	MOUTH_OPEN(0x2000),
	LOOKING_AWAY(0x4000),
	RED_EYE(0x8000),
	FACE_DARKNESS(0x10000),
	UNNATURAL_SKIN_TONE(0x20000),
	WASHED_OUT(0x40000),
	PIXELATION(0x80000),
	SKIN_REFLECTION(0x100000),
	GLASSES_REFLECTION(0x200000);

	private int value;

	private static final Map<Integer,NICAOWarning> lookup = NTypes.getEnumMap(NICAOWarning.class);

	private static native int NICAOWarningTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NICAOWarning.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NICAOWarningTypeOf(rhValue); }
		}, NICAOWarning.class);
	}

	public static NICAOWarning get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The constants whose bits are all set in value; bits that no constant names are left out.
	 */
	public static EnumSet<NICAOWarning> getSet(int value) {
		EnumSet<NICAOWarning> set = EnumSet.noneOf(NICAOWarning.class);
		// Each constant holds a single bit, so the mask test just asks whether that bit is on. For
		// 0x6 the loop adds ROLL (0x2) and YAW (0x4), and for 0 it returns an empty set.
		for (NICAOWarning e : values())
			if ((value & e.value) == e.value)
				set.add(e);
		return set;
	}

	private NICAOWarning(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
