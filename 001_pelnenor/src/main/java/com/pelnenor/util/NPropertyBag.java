/*
 * Wraps a native property-bag handle as an NObject: loading the class binds its native function
 * and registers this type with NTypeMap, pairing a native type probe with a factory that wraps
 * handles.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native bag of named properties.
 */
public final class NPropertyBag extends NObject {

	static {
		// Must run before NPropertyBagTypeOf is called, since it binds that native method to
		// NCore.NATIVE_LIBRARY.
		Native.register(NPropertyBag.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NPropertyBagTypeOf(rhValue);
			}
		}, NPropertyBag.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyBag(handle, false);
			}
		});
	}

	/**
	 * Its int result is returned unchanged by the type probe registered above.
	 */
	private static native int NPropertyBagTypeOf(HNObjectByReference rhValue);

	/**
	 * Private, so outside this class instances come only from the factory registered above.
	 */
	private NPropertyBag(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}
}
