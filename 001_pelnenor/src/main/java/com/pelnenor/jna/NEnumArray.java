/*
 * Sizes the block at four bytes per value, and at least one byte because JNA Memory rejects a zero
 * size.
 */
package com.pelnenor.jna;

import com.sun.jna.Memory;

/**
 * A native block of length enum values (int32) for a get-all native.
 */
public final class NEnumArray<E> extends Memory {

	public NEnumArray(int length) {
		super(Math.max(1L, 4L * length));
	}
}
