/*
 * Holds a file type and its decoding instructions as two public string fields. The static
 * initializer binds the native type query and registers this class with the type map as a
 * structure paired with ANFileFormatData. nativeTypeOf returns the native type descriptor,
 * releasing the raw reference if wrapping fails.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFileFormat {

	private static native int ANFileFormatTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this structure with the type map
	static {
		Native.register(ANFileFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANFileFormatTypeOf(rhValue); }
		}, ANFileFormat.class, ANFileFormatData.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANFileFormatTypeOf(rhValue));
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
	 * Public and mutable; the no-argument constructor leaves both fields null.
	 */
	public String fileType;

	public String decodingInstructions;

	public ANFileFormat() {
		this(null, null);
	}

	public ANFileFormat(String fileType, String decodingInstructions) {
		this.fileType = fileType;
		this.decodingInstructions = decodingInstructions;
	}

}
