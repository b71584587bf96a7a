/*
 * A JNA pointer type for native string handles, which other classes convert and release through
 * NTypes.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * A native string handle: a NUL-terminated UTF-8 string that the native side allocated.
 */
public class HNString extends PointerType {

	public HNString() {
	}

	public HNString(Pointer p) {
		super(p);
	}
}
