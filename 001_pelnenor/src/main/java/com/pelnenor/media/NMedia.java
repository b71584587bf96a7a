/*
 * Holds the media native library handle, opened with the shared UTF-8 string option only after
 * NCore's library has been loaded.
 */
package com.pelnenor.media;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypes;
import com.sun.jna.NativeLibrary;

/**
 * The media native library, loaded after NCore.
 */
public final class NMedia {

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the NCore library is loaded first
			NCore.NATIVE_LIBRARY.getClass();
			// Any failure here or in NCore's initialization becomes ExceptionInInitializerError,
			// after which the JVM refuses further use of this class.
			NATIVE_LIBRARY = NativeLibrary.getInstance("NMedia", NTypes.API_OPTIONS);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}

	private NMedia() {
	}
}
