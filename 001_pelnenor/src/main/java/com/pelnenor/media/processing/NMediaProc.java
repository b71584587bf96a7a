/*
 * Loads the native media-processing library and binds this class's native methods to it, exposing
 * the library for other processing classes to bind against. nativeModuleOf asks that library for
 * its module descriptor through an out-parameter and wraps the returned handle as an NModule.
 */
package com.pelnenor.media.processing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
 * Represents Neurotechnology media processing module. All classes and functions from this module
 * allow to process media.
 *
 *
 */
public final class NMediaProc {
	public static final String DLL_NAME = "NMediaProc";

	public static final NativeLibrary NATIVE_LIBRARY;

	static {
		try {
			// Make sure the NMedia library is loaded first
			NMedia.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NMediaProc.class, NMediaProc.NATIVE_LIBRARY);
		} catch (Throwable th) {
			// Any load or binding failure becomes a class-initialization error, so later uses of
			// the class also fail.
			throw new ExceptionInInitializerError(th);
		}
	}

	private static native int NMediaProcModuleOf(HNObjectByReference rhModule);

	public static NModule nativeModuleOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NMediaProcModuleOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NModule value = NObject.fromHandle(hValue, true, true, NModule.class);
			// Nulling the handle hands ownership to the wrapper, so the finally block releases it
			// only if wrapping threw.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private NMediaProc() {

	}
}
