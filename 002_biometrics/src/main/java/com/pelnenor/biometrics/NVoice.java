/*
 * Wraps a native voice sample as an NBiometric. The NTypeMap factory wraps handles that already
 * exist with claimHandle false. The public constructor makes an empty native sample through
 * NVoiceCreate and passes true; unlike the iris and palm samples, it sets no image.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A voice sample of a subject.
 */
public final class NVoice extends NBiometric {

	static {
		Native.register(NVoice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NVoiceTypeOf(rhValue);
			}
		}, NVoice.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NVoice(handle, false);
			}
		});
	}

	private static native int NVoiceTypeOf(HNObjectByReference rhValue);

	private static native int NVoiceCreate(HNObjectByReference rhValue);

	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// The status is checked before the handle is taken from rhValue.
		NResult.check(NVoiceCreate(rhValue));
		return rhValue.getValue();
	}

	private NVoice(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * An empty voice sample.
	 */
	public NVoice() {
		this(create(), true);
	}

}
