/*
 * Creates a native UTF-8 copy of a Java string that lives for one native call. Callers create it
 * before the call and dispose it in a finally, as NObject's property methods do.
 */
package com.pelnenor.jna;

import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * A native copy of a Java string for the length of a native call; dispose releases it. A null
 * string gives a null handle.
 */
public final class NStringWrapper {

	static {
		Native.register(NStringWrapper.class, NCore.NATIVE_LIBRARY);
	}

	private static native int NStringCreate(byte[] value, HNStringByReference rhValue);

	private HNString handle;

	public NStringWrapper(String value) {
		if (value != null) {
			HNStringByReference rhValue = new HNStringByReference();
			// With an encoding given, Native.toByteArray appends the terminating NUL byte.
			NResult.check(NStringCreate(Native.toByteArray(value, "UTF-8"), rhValue));
			handle = rhValue.getValue();
		}
	}

	public HNString getHandle() {
		return handle;
	}

	public void dispose() {
		NTypes.free(handle);
		// Clearing the handle makes getHandle return null after disposal.
		handle = null;
	}
}
