/*
 * Names the template size setting as SMALL 0, MEDIUM 1 and LARGE 2, one value rather than flags.
 * Loading the class binds NTemplateSizeTypeOf through JNA and registers the enum with NTypeMap.
 * get turns an int into its constant through lookup, and getValue reverses it.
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
 * Template size setting of a modality.
 */
public enum NTemplateSize implements NEnum {

	SMALL(0),
	MEDIUM(1),
	LARGE(2);

	private int value;

	private static final Map<Integer,NTemplateSize> lookup = NTypes.getEnumMap(NTemplateSize.class);

	private static native int NTemplateSizeTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(NTemplateSize.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NTemplateSizeTypeOf(rhValue); }
		}, NTemplateSize.class);
	}

	public static NTemplateSize get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NTemplateSize(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
