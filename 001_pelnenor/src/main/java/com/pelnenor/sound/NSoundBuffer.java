/*
 * Builds native sound buffers from Java sample arrays through a single factory method. Other
 * wrappers come from the handle factory registered with NTypeMap and do not claim their handles.
 */
package com.pelnenor.sound;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native buffer of sound samples.
 */
public final class NSoundBuffer extends NObject {

	static {
		Native.register(NSoundBuffer.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NSoundBufferTypeOf(rhValue);
			}
		}, NSoundBuffer.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSoundBuffer(handle, false);
			}
		});
	}

	private static native int NSoundBufferTypeOf(HNObjectByReference rhValue);

	private static native int NSoundBufferCreateFromSamples(int sampleRate, short[] samples, int count, HNObjectByReference rhValue);

	private NSoundBuffer(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A 16-bit mono sound buffer from a copy of samples.
	 */
	public static NSoundBuffer fromSamples(int sampleRate, short[] samples) {
		if (samples == null) throw new NullPointerException("samples");
		HNObjectByReference rhValue = new HNObjectByReference();
		// The count passed is samples.length, so the whole array is handed over.
		NResult.check(NSoundBufferCreateFromSamples(sampleRate, samples, samples.length, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// Once fromHandle succeeds the wrapper owns the handle and hValue is cleared. The
			// finally therefore passes the handle to unref only when wrapping threw, so a failed
			// wrap does not keep it alive.
			NSoundBuffer value = fromHandle(hValue, true, true, NSoundBuffer.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}
}
