/*
 * Holds the JNA handle of the biometric client native library, loaded with the shared API options.
 * The static initializer makes sure the core library is loaded first. The class cannot be
 * instantiated.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The biometric client native library, loaded after NCore.
 */
public final class NBiometricClient {
	public static final String DLL_NAME = "NBiometricClient";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the NCore library is loaded first
			NCore.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
		} catch (Throwable th) {
			// Wrapping the failure makes class initialization fail, so later uses of this class
			// throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(th);
		}
	}

	private NBiometricClient() {
	}
}
