/*
 * Wraps a native BER-TLV object. The public constructor hands a copy of the encoded bytes to the
 * native side and claims the handle it gets back. Wrappers made from existing handles come from
 * the factory registered with NTypeMap and do not claim them. toByteArray reads the encoding back
 * in two native calls: the size first, then a copy into a buffer of exactly that size.
 */
package com.pelnenor.smartcards;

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
 * A BER-TLV data object, held as its encoded bytes.
 */
public final class BERTLV extends NObject {

	static {
		// Binds the private natives by name to the NCore library, then registers this class's type
		// query and handle factory with NTypeMap.
		Native.register(BERTLV.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return BERTLVTypeOf(rhValue);
			}
		}, BERTLV.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new BERTLV(handle, false);
			}
		});
	}

	private static native int BERTLVTypeOf(HNObjectByReference rhValue);

	private static native int BERTLVCreateFromData(byte[] data, NativeSize size, HNObjectByReference rhValue);

	private static native int BERTLVGetSize(HNObject hTlv, NativeSizeByReference rValue);

	private static native int BERTLVCopyTo(HNObject hTlv, byte[] dst, NativeSize size);

	private static HNObject create(byte[] data) {
		// Checked before the native call so that a null array fails with a named
		// NullPointerException.
		if (data == null) throw new NullPointerException("data");
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(BERTLVCreateFromData(data, new NativeSize(data.length), rhValue));
		return rhValue.getValue();
	}

	private BERTLV(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A data object from a copy of its encoded bytes.
	 */
	public BERTLV(byte[] data) {
		this(create(data), true);
	}

	/**
	 * A copy of the encoded bytes.
	 */
	public byte[] toByteArray() {
		NativeSizeByReference rSize = new NativeSizeByReference();
		NResult.check(BERTLVGetSize(getHandle(), rSize));
		// The size read first decides the buffer length, and the copy call is told that same
		// length.
		byte[] value = new byte[rSize.getValue().intValue()];
		NResult.check(BERTLVCopyTo(getHandle(), value, new NativeSize(value.length)));
		return value;
	}
}
