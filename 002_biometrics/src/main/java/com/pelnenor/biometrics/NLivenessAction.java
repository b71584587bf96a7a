/*
 * Maps the liveness prompts a face check may request to six constants, each one bit from 0x1 to
 * 0x20, so several actions fit in one int. Class loading binds the native type query and registers
 * the enum with NTypeMap. get finds one constant, and getSet finds all that are set.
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
 * What a person is asked to do for a liveness check; a set of flags packed into one int.
 */
public enum NLivenessAction implements NEnum {

	KEEP_STILL(0x1),
	BLINK(0x2),
	ROTATE_YAW(0x4),
	TURN_TO_CENTER(0x8),
	MOVE_CLOSER(0x10),
	MOVE_BACK(0x20);

	private int value;

	private static final Map<Integer,NLivenessAction> lookup = NTypes.getEnumMap(NLivenessAction.class);

	private static native int NLivenessActionTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NLivenessAction.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NLivenessActionTypeOf(rhValue); }
		}, NLivenessAction.class);
	}

	public static NLivenessAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The constants whose bits are all set in value; bits that no constant names are left out.
	 */
	public static EnumSet<NLivenessAction> getSet(int value) {
		EnumSet<NLivenessAction> set = EnumSet.noneOf(NLivenessAction.class);
		// For 0x12 the loop adds BLINK (0x2) and MOVE_CLOSER (0x10). Each call builds a new
		// EnumSet, so a caller may change the returned set without affecting others.
		for (NLivenessAction e : values())
			if ((value & e.value) == e.value)
				set.add(e);
		return set;
	}

	private NLivenessAction(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
