/*
 * Wraps a native subject template as an NObject. It has no public constructor and no native
 * create, so every instance comes from the factory registered with NTypeMap. That factory wraps an
 * existing handle and passes claimHandle false.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A subject's template: the finger and face records made from its samples.
 */
public final class NTemplate extends NObject {

	static {
		Native.register(NTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NTemplateTypeOf(rhValue);
			}
		}, NTemplate.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NTemplate(handle, false);
			}
		});
	}

	private static native int NTemplateTypeOf(HNObjectByReference rhValue);

	private NTemplate(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
