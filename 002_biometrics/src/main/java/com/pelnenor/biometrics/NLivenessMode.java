/*
 * Names the face liveness check setting, a single value from 0 to 3 rather than a flag set, though
 * PASSIVE_AND_ACTIVE (3) equals PASSIVE (1) and ACTIVE (2) added together. There is no getSet, so
 * such a value is read with get as one constant. Loading the class registers the enum with
 * NTypeMap.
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
 * Face liveness check setting.
 */
public enum NLivenessMode implements NEnum {

	NONE(0),
	PASSIVE(1),
	ACTIVE(2),
	PASSIVE_AND_ACTIVE(3);

	private int value;

	private static final Map<Integer,NLivenessMode> lookup = NTypes.getEnumMap(NLivenessMode.class);

	private static native int NLivenessModeTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(NLivenessMode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NLivenessModeTypeOf(rhValue); }
		}, NLivenessMode.class);
	}

	public static NLivenessMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NLivenessMode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
