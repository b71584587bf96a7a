/*
 * An unsigned JNA integer of Native.SIZE_T_SIZE bytes, so it has the same width as the platform's
 * size_t.
 */
package com.pelnenor.jna;

import com.sun.jna.IntegerType;
import com.sun.jna.Native;

/**
 * The native size_t. JNA needs the public no-arg constructor to convert values.
 */
public class NativeSize extends IntegerType {

	private static final long serialVersionUID = 1L;

	public NativeSize() {
		this(0);
	}

	public NativeSize(long value) {
		super(Native.SIZE_T_SIZE, value, true);
	}
}
