/*
 * Gives each ordering flag its own bit, so flags combine by OR: for example, CARTESIAN_YX with
 * DESCENDING is 0x8 | 0x2 = 0xA. Unlike FMCRMinutiaFormat, this enum registers itself: its static
 * block binds FMCRMinutiaOrderTypeOf to the biometrics library and adds the class to NTypeMap as
 * an enum type.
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
 * The order of a compact-card record's minutiae; a set of flags packed into one int: one key
 * (CARTESIAN_XY: by x, then y; CARTESIAN_YX: by y, then x; ANGLE: by direction; POLAR: by distance
 * from the minutiae's centre of mass, then direction) and ASCENDING (the default) or DESCENDING.
 * The empty set keeps the order as it is.
 */
public enum FMCRMinutiaOrder implements NEnum {

	/**
	 * Each value is a distinct power of two, which keeps combined flags unambiguous.
	 */
	ASCENDING(0x1),
	DESCENDING(0x2),
	CARTESIAN_XY(0x4),
	CARTESIAN_YX(0x8),
	ANGLE(0x10),
	POLAR(0x20);

	private int value;

	private static final Map<Integer,FMCRMinutiaOrder> lookup = NTypes.getEnumMap(FMCRMinutiaOrder.class);

	private static native int FMCRMinutiaOrderTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(FMCRMinutiaOrder.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return FMCRMinutiaOrderTypeOf(rhValue); }
		}, FMCRMinutiaOrder.class);
	}

	/**
	 * Looks up one constant by its exact value; for example, 0x10 gives ANGLE.
	 */
	public static FMCRMinutiaOrder get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private FMCRMinutiaOrder(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
