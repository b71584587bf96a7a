/*
 * Wrapper class for native module objects. Its static block binds the natives and registers the
 * class with NTypeMap, so handles of the module's native type are wrapped as NModule.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

/**
 * A native module (library) of the SDK.
 */
public final class NModule extends NObject {

	static {
		Native.register(NModule.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NModuleTypeOf(rhValue);
			}
		}, NModule.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// claimHandle is false here, but NObject's constructor ignores it; fromHandle
				// handles the reference count.
				return new NModule(handle, false);
			}
		});
	}

	private static native int NModuleTypeOf(HNObjectByReference rhValue);

	private NModule(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}
}
