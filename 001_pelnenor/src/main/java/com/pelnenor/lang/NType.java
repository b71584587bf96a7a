/*
 * Wrapper class for native type objects, registered with NTypeMap in its static block so that
 * handles of the type's own native type are wrapped as NType.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

/**
 * A native type.
 */
public final class NType extends NObject {

	static {
		Native.register(NType.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NTypeTypeOf(rhValue);
			}
		}, NType.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// claimHandle is false here, but NObject's constructor ignores it; fromHandle
				// handles the reference count.
				return new NType(handle, false);
			}
		});
	}

	private static native int NTypeTypeOf(HNObjectByReference rhValue);

	private NType(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}
}
