/*
 * Loads the biometrics native library once, during class initialization, after the core library.
 */
package com.pelnenor.biometrics;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The biometrics native library that the classes of this package register their natives to.
 */
public final class NBiometrics {
	public static final String DLL_NAME = "NBiometrics";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the NCore library is loaded first
			NCore.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable th) {
			// Any load failure becomes an initialization error, and later uses of the class then
			// fail with NoClassDefFoundError.
			throw new ExceptionInInitializerError(th);
		}
	}

	private NBiometrics() {
	}
}
