/*
 * Base wrapper for native biometric samples. Its registration names the subclasses instead of
 * passing a factory, relating this native type to NFinger, NFace, NIris, NPalm and NVoice. The
 * constructor is protected, so only subclasses build instances.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * The base of a subject's samples: fingers, faces, irises, palms and voices.
 */
public class NBiometric extends NObject {

	static {
		Native.register(NBiometric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NBiometricTypeOf(rhValue);
			}
		}, NBiometric.class, NFinger.class, NFace.class, NIris.class, NPalm.class, NVoice.class);
	}

	private static native int NBiometricTypeOf(HNObjectByReference rhValue);

	protected NBiometric(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
