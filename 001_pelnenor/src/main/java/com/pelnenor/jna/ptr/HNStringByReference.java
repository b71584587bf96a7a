/*
 * A pointer-sized out-parameter cell that a native fills with a string handle.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNString;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/**
 * An out string handle; getValue is null for a null string.
 */
public final class HNStringByReference extends ByReference {

	public HNStringByReference() {
		super(Pointer.SIZE);
		// Zeroing the cell makes it read back as a null string when a native writes nothing.
		getPointer().clear(Pointer.SIZE);
	}

	public HNString getValue() {
		Pointer p = getPointer().getPointer(0);
		return p == null ? null : new HNString(p);
	}
}
