/*
 * Java wrapper of native expandable objects. Its static block binds the type query to the NCore
 * library and registers it, with a handle factory, in NTypeMap. The class and its constructor stay
 * open so that subclasses can wrap more specific native types.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native object that can hold properties beyond its own.
 */
public class NExpandableObject extends NObject {

	static {
		Native.register(NExpandableObject.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NExpandableObjectTypeOf(rhValue);
			}
		}, NExpandableObject.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers made from existing handles do not claim them.
				return new NExpandableObject(handle, false);
			}
		});
	}

	private static native int NExpandableObjectTypeOf(HNObjectByReference rhValue);

	protected NExpandableObject(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}
}
