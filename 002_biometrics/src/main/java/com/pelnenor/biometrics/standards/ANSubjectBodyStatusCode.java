/*
 * Maps the native subject body status codes (0 to 2) to Java constants. It registers the enum with
 * NTypeMap, returns the native type descriptor, and looks constants up by value.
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

public enum ANSubjectBodyStatusCode implements NEnum {

	UNSPECIFIED(0x0),
	WHOLE(0x1),
	FRAGMENT(0x2);

	/**
	 * Built from all constants by NTypes and consulted by get, for example 0x2 resolves to
	 * FRAGMENT.
	 */
	private static final Map<Integer, ANSubjectBodyStatusCode> lookup = NTypes.getEnumMap(ANSubjectBodyStatusCode.class);

	static {
		// Binds the native type function before NTypeMap may invoke it through the callback.
		Native.register(ANSubjectBodyStatusCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANSubjectBodyStatusCodeTypeOf(rhValue);
			}
		}, ANSubjectBodyStatusCode.class);
	}

	private static native int ANSubjectBodyStatusCodeTypeOf(HNObjectByReference rhValue);

	/**
	 * Ownership of the handle passes to the NType. After that hValue is nulled, so the finally
	 * unref only applies when wrapping failed.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubjectBodyStatusCodeTypeOf(rhValue));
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
	 * Behaviour for an unknown id is left to NTypes.getEnum.
	 */
	public static ANSubjectBodyStatusCode get(int id) {
		return NTypes.getEnum(id, lookup);
	}

	/**
	 * Value exchanged with native code for this constant.
	 */
	private int value;

	private ANSubjectBodyStatusCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
