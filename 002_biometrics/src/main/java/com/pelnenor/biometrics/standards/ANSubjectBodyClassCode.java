/*
 * Maps the native subject body class codes (0 to 3) to Java constants. It also registers the enum
 * with NTypeMap and exposes the native type descriptor and lookup by numeric value.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public enum ANSubjectBodyClassCode implements NEnum {

	UNSPECIFIED(0x0),
	NATURAL_TISSUE(0x1),
	DECOMPOSED(0x2),
	SKELETAL(0x3);

	/**
	 * Map from numeric value to constant, built by NTypes from the enum's values and used by get.
	 */
	private static final Map<Integer, ANSubjectBodyClassCode> lookup = NTypes.getEnumMap(ANSubjectBodyClassCode.class);

	static {
		// Native registration must happen before the NTypeMap entry's typeOf callback can call
		// ANSubjectBodyClassCodeTypeOf.
		Native.register(ANSubjectBodyClassCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANSubjectBodyClassCodeTypeOf(rhValue);
			}
		}, ANSubjectBodyClassCode.class);
	}

	private static native int ANSubjectBodyClassCodeTypeOf(HNObjectByReference rhValue);

	/**
	 * The handle is nulled after wrapping so the finally block unrefs it only when fromHandle
	 * fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubjectBodyClassCodeTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Resolves a native value such as 0x3 to SKELETAL through the lookup map.
	 */
	public static ANSubjectBodyClassCode get(int id) {
		return NTypes.getEnum(id, lookup);
	}

	/**
	 * Numeric code shared with native code, returned by getValue.
	 */
	private int value;

	private ANSubjectBodyClassCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
