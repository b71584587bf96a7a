/*
 * A JNA pointer type that gives native callback handles their own Java type.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

/**
 * A native callback handle.
 */
public class HNCallback extends PointerType {

	public HNCallback() {
	}

	public HNCallback(Pointer p) {
		super(p);
	}
}
