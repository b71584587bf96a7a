/*
 * An out-parameter cell of four zeroed bytes: a cell the native does not write reads false, and
 * any non-zero value reads true.
 */
package com.pelnenor.jna.ptr;

import com.sun.jna.ptr.ByReference;

/**
 * An out native boolean (int32).
 */
public final class BooleanByReference extends ByReference {

	public BooleanByReference() {
		super(4);
		getPointer().clear(4);
	}

	public boolean getValue() {
		return getPointer().getInt(0) != 0;
	}
}
