/*
 * Maps native result codes to Java exceptions: zero and positive codes pass through, and negative
 * ones become the exception that NError builds from the thread's last error. The public variants
 * differ only in how they treat the IO code.
 */
package com.pelnenor.lang;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Turns the result codes of native calls into exceptions. A negative code is a failure; the
 * thread's last native error gives its exception and message.
 */
public final class NResult {

	static final int IO = -6;

	/**
	 * Throws the failure as an unchecked exception (an IO failure as UncheckedIOException).
	 */
	public static void check(int result) {
		if (result < 0) {
			throw unchecked(NError.last(result));
		}
	}

	/**
	 * Throws any failure but an IO one; returns the code.
	 */
	public static int checkUnchecked(int result) {
		// For example, -6 is returned as is, -3 throws, and 0 is returned.
		if (result != IO) {
			check(result);
		}
		return result;
	}

	/**
	 * Throws an IO failure as IOException; returns the code.
	 */
	public static int checkIO(int result) throws IOException {
		if (result == IO) {
			Throwable th = NError.last(result);
			if (th instanceof IOException) {
				throw (IOException) th;
			}
			// An IO code whose error maps to something other than IOException is thrown unchecked.
			throw unchecked(th);
		}
		return result;
	}

	/**
	 * Throws any failure left.
	 */
	public static void checkAll(int result) {
		check(result);
	}

	private static RuntimeException unchecked(Throwable th) {
		// Runtime exceptions pass through unchanged, an IOException is wrapped in
		// UncheckedIOException, and anything else in RuntimeException.
		if (th instanceof RuntimeException) {
			return (RuntimeException) th;
		}
		if (th instanceof IOException) {
			return new UncheckedIOException((IOException) th);
		}
		return new RuntimeException(th);
	}

	private NResult() {
	}
}
