/*
 * Names the standard an interchange record follows, as ISO 1 and ANSI 2; no constant has code 0.
 * get maps a native code to one of these through lookup, and getValue gives the code back. Loading
 * the class registers the enum with NTypeMap.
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
 * The standard a biometric data interchange record follows.
 */
public enum BDIFStandard implements NEnum {

	ISO(1),
	ANSI(2);

	private int value;

	private static final Map<Integer,BDIFStandard> lookup = NTypes.getEnumMap(BDIFStandard.class);

	private static native int BDIFStandardTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(BDIFStandard.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return BDIFStandardTypeOf(rhValue); }
		}, BDIFStandard.class);
	}

	public static BDIFStandard get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BDIFStandard(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
