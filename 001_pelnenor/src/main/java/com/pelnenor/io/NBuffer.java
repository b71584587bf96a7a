/*
 * Wraps a native byte buffer that is created from a Java array and read back into a new one. The
 * static create helper makes the handle before the private constructor passes it to NObject, which
 * keeps its reference. toByteArray asks the native side for the size first and then copies exactly
 * that many bytes.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native block of bytes.
 */
public final class NBuffer extends NObject {

	static {
		Native.register(NBuffer.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NBufferTypeOf(rhValue);
			}
		}, NBuffer.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBuffer(handle, false);
			}
		});
	}

	private static native int NBufferTypeOf(HNObjectByReference rhValue);

	private static native int NBufferCreateFromData(byte[] data, NativeSize size, HNObjectByReference rhValue);

	private static native int NBufferGetSize(HNObject hBuffer, NativeSizeByReference rValue);

	private static native int NBufferCopyTo(HNObject hBuffer, byte[] dst, NativeSize size);

	private static HNObject create(byte[] data) {
		if (data == null) throw new NullPointerException("data");
		HNObjectByReference rhValue = new HNObjectByReference();
		// The native call receives the whole array, with its full length passed as a size_t.
		NResult.check(NBufferCreateFromData(data, new NativeSize(data.length), rhValue));
		return rhValue.getValue();
	}

	private NBuffer(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A buffer holding a copy of data.
	 */
	public NBuffer(byte[] data) {
		// create runs and checks its result before the wrapper exists, so a failed creation leaves
		// neither a wrapper nor a cache entry.
		this(create(data), true);
	}

	/**
	 * A copy of the buffer's bytes.
	 */
	public byte[] toByteArray() {
		NativeSizeByReference rSize = new NativeSizeByReference();
		NResult.check(NBufferGetSize(getHandle(), rSize));
		byte[] value = new byte[rSize.getValue().intValue()];
		// The copy length is the new array's own length, so the native side is asked for no more
		// bytes than were allocated.
		NResult.check(NBufferCopyTo(getHandle(), value, new NativeSize(value.length)));
		return value;
	}
}
