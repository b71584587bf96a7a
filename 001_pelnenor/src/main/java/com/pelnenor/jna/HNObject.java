/*
 * A JNA pointer type for native object handles; NObject treats a null pointer inside one as no
 * object.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * A native object handle. JNA creates instances through the no-arg constructor.
 */
public class HNObject extends PointerType {

	public HNObject() {
	}

	public HNObject(Pointer p) {
		super(p);
	}
}
