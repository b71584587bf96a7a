/*
 * Wraps a native in-memory stream opened over an NBuffer's bytes, and registers the class with
 * NTypeMap so that native stream handles are wrapped as NStream.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * An in-memory native stream.
 */
public final class NStream extends NObject {

	static {
		Native.register(NStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NStreamTypeOf(rhValue);
			}
		}, NStream.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NStream(handle, false);
			}
		});
	}

	private static native int NStreamTypeOf(HNObjectByReference rhValue);

	private static native int NStreamCreateFromBuffer(HNObject hBuffer, HNObjectByReference rhValue);

	private NStream(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A stream that reads the bytes of buffer.
	 */
	public static NStream fromBuffer(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference rhValue = new HNObjectByReference();
		// Only the buffer's handle is passed; the NBuffer wrapper keeps its own reference.
		NResult.check(NStreamCreateFromBuffer(buffer.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// The wrapper claims the created handle's reference, and clearing hValue keeps the
			// finally from releasing it unless wrapping throws.
			NStream value = fromHandle(hValue, true, true, NStream.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}
}
