/*
 * Computes the size as a long so that elementSize times length cannot overflow int, and keeps at
 * least one byte because JNA Memory rejects a zero size.
 */
package com.pelnenor.jna;

import com.sun.jna.Memory;

/**
 * A native block of length structures of type D (elementSize bytes each) for a get-all native.
 */
public final class NStructureArray<T, D extends NStructure<T>> extends Memory {

	public NStructureArray(int elementSize, int length) {
		super(Math.max(1L, (long) elementSize * length));
	}
}
