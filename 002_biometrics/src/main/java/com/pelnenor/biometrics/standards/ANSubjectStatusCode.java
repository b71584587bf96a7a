/*
 * Maps the native subject status codes (0 to 2) to Java constants. It registers the enum with
 * NTypeMap, returns the native type descriptor, and resolves constants from numeric values.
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

public enum ANSubjectStatusCode implements NEnum {

	UNKNOWN(0x0),
	LIVING_PERSON(0x1),
	NON_LIVING_PERSON(0x2);

	/**
	 * Lookup table from value to constant, built once by NTypes and used by get.
	 */
	private static final Map<Integer, ANSubjectStatusCode> lookup = NTypes.getEnumMap(ANSubjectStatusCode.class);

	static {
		// The native binding comes before registration so the typeOf callback can call into the
		// library.
		Native.register(ANSubjectStatusCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANSubjectStatusCodeTypeOf(rhValue);
			}
		}, ANSubjectStatusCode.class);
	}

	private static native int ANSubjectStatusCodeTypeOf(HNObjectByReference rhValue);

	/**
	 * Wraps the returned handle as an NType. The null assignment limits the finally unref to the
	 * case where wrapping threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubjectStatusCodeTypeOf(rhValue));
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
	 * Resolves a numeric value, for example 0x1 to LIVING_PERSON, through the lookup map.
	 */
	public static ANSubjectStatusCode get(int id) {
		return NTypes.getEnum(id, lookup);
	}

	/**
	 * Numeric code passed to and from native code via getValue.
	 */
	private int value;

	private ANSubjectStatusCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
