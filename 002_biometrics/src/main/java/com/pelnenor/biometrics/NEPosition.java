package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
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

	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NEPositionTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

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
