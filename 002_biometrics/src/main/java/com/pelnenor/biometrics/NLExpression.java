/*
 * Names the face expression codes 0 to 8 as constants, with UNSPECIFIED and UNKNOWN at the two
 * ends. Unlike the flag enums, a value is one code rather than a bit set, so only get is offered.
 * Loading the enum binds its type query and registers it with NTypeMap.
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
 * The expression of a face.
 */
public enum NLExpression implements NEnum {

	UNSPECIFIED(0),
	NEUTRAL(1),
	ANGER(2),
	DISGUST(3),
	FEAR(4),
	HAPPINESS(5),
	SADNESS(6),
	SURPRISE(7),
	UNKNOWN(8);

	private int value;

	private static final Map<Integer,NLExpression> lookup = NTypes.getEnumMap(NLExpression.class);

	private static native int NLExpressionTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(NLExpression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NLExpressionTypeOf(rhValue); }
		}, NLExpression.class);
	}

	public static NLExpression get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NLExpression(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
