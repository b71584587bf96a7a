/*
 * Wraps a native ANSI/NIST template as an NObject. With a private constructor and no create call,
 * instances come only from the factory registered with NTypeMap. That factory wraps an existing
 * native handle and passes claimHandle false.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * An ANSI/NIST template made from a subject's template.
 */
public final class ANTemplate extends NObject {

	static {
		Native.register(ANTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANTemplateTypeOf(rhValue);
			}
		}, ANTemplate.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANTemplate(handle, false);
			}
		});
	}

	private static native int ANTemplateTypeOf(HNObjectByReference rhValue);

	private ANTemplate(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
