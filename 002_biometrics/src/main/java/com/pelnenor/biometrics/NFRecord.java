/*
 * Wraps a native finger record. With a private constructor, wrappers come only from the factory
 * registered with NTypeMap, which wraps an existing handle with claimHandle false. Natives bind to
 * the biometrics library when the class loads.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A finger record: the minutiae of one finger (positions in pixels, directions in degrees).
 */
public final class NFRecord extends NObject {

	static {
		Native.register(NFRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NFRecordTypeOf(rhValue);
			}
		}, NFRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFRecord(handle, false);
			}
		});
	}

	private static native int NFRecordTypeOf(HNObjectByReference rhValue);

	private NFRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
