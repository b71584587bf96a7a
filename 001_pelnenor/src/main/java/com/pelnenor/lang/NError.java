/*
 * Converts native error objects into Java exceptions. NResult calls last with a negative result
 * code. last fetches the thread's last error, get reads that error's code and message, and create
 * chooses the exception class from the code.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;

/**
 * Native errors: an error code and a message, given to Java as the exception of the code.
 */
public final class NError {

	static {
		Native.register(NError.class, NCore.NATIVE_LIBRARY);
	}

	private static native int NErrorGetLast(HNObjectByReference rhError);

	private static native int NErrorGetCode(HNObject hError, IntByReference rCode);

	private static native int NErrorGetMessage(HNObject hError, HNStringByReference rhMessage);

	/**
	 * The exception of a native error, carrying its message; null for a null handle.
	 */
	public static Throwable get(HNObject hError) {
		// A handle that wraps a null pointer counts as no error, the same as a null handle.
		if (hError == null || hError.getPointer() == null) {
			return null;
		}
		IntByReference rCode = new IntByReference();
		NResult.check(NErrorGetCode(hError, rCode));
		HNStringByReference rhMessage = new HNStringByReference();
		NResult.check(NErrorGetMessage(hError, rhMessage));
		try {
			return create(rCode.getValue(), NTypes.toString(rhMessage.getValue()));
		} finally {
			// The native message string is freed in every case, after it has been converted to a
			// Java String.
			NTypes.free(rhMessage.getValue());
		}
	}

	/**
	 * The exception of the thread's last native error, or of the code alone when there is none.
	 */
	static Throwable last(int code) {
		HNObjectByReference rhError = new HNObjectByReference();
		// A failure to fetch the last error is treated as no error rather than checked, so this
		// step does not recurse into NResult.check.
		HNObject hError = NErrorGetLast(rhError) < 0 ? null : rhError.getValue();
		try {
			Throwable th = get(hError);
			return th != null ? th : create(code, "Native call failed with code " + code);
		} finally {
			// Releases the reference that NErrorGetLast handed out; unref does nothing for a null
			// handle.
			NObject.unref(hError);
		}
	}

	private static Throwable create(int code, String message) {
		// For example, -5 gives IndexOutOfBoundsException, NResult.IO gives IOException, and an
		// unlisted code such as -9 gives RuntimeException.
		switch (code) {
		case -2:
			return new NullPointerException(message);
		case -3:
		case -8:
			return new IllegalArgumentException(message);
		case -4:
			return new IllegalStateException(message);
		case -5:
			return new IndexOutOfBoundsException(message);
		case NResult.IO:
			return new IOException(message);
		case -7:
			return new UnsupportedOperationException(message);
		default:
			return new RuntimeException(message);
		}
	}

	private NError() {
	}
}
