/*
 * Loads the core native library and holds the shared library instance that every binding class
 * registers its natives against.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

/**
 * The core native library, which every other native library of the SDK needs loaded first.
 */
public final class NCore {

	/**
	 * Because this field is static final and not a constant, the first class that reads it
	 * triggers loading of the library with NTypes.API_OPTIONS.
	 */
	public static final NativeLibrary NATIVE_LIBRARY = NativeLibrary.getInstance("NCore", NTypes.API_OPTIONS);

	static {
		Native.register(NCore.class, NATIVE_LIBRARY);
	}

	/**
	 * A native XTypeOf function: returns the native type of a class through rhValue.
	 */
	public interface NativeTypeOf {
		int typeOf(HNObjectByReference rhValue);
	}

	/**
	 * Package-private frees that this package uses to release native strings and native blocks.
	 */
	static native int NStringFree(HNString hValue);

	static native int NFree(Pointer pValue);

	private NCore() {
	}
}
