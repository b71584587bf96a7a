/*
 * A size_t out-parameter cell, zeroed so an unwritten value reads 0; getValue reads eight or four
 * bytes according to Native.SIZE_T_SIZE.
 */
package com.pelnenor.jna.ptr;

import com.pelnenor.jna.NativeSize;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByReference;

/**
 * An out size_t.
 */
public final class NativeSizeByReference extends ByReference {

	public NativeSizeByReference() {
		super(Native.SIZE_T_SIZE);
		getPointer().clear(Native.SIZE_T_SIZE);
	}

	public NativeSize getValue() {
		return new NativeSize(Native.SIZE_T_SIZE == 8 ? getPointer().getLong(0) : getPointer().getInt(0));
	}
}
