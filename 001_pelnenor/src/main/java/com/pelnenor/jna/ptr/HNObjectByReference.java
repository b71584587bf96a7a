/*
 * A pointer-sized out-parameter cell that a native fills with an object handle.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.HNObject;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;

/**
 * An out object handle; getValue is null for a null handle.
 */
public final class HNObjectByReference extends ByReference {

	public HNObjectByReference() {
		super(Pointer.SIZE);
		// Zeroing the cell makes it read back as a null handle when a native writes nothing.
		getPointer().clear(Pointer.SIZE);
	}

	public HNObject getValue() {
		Pointer p = getPointer().getPointer(0);
		return p == null ? null : new HNObject(p);
	}
}
