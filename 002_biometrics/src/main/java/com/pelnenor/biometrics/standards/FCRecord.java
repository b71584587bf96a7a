/*
 * Binds FCRecord's native type-of function to the biometrics library, then registers the class
 * with NTypeMap so native handles of this type come back as FCRecord wrappers. Native.register
 * runs first, so FCRecordTypeOf is bound before the type map can call it.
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
 * A face image record made from a subject's template.
 */
public final class FCRecord extends NObject {

	static {
		Native.register(FCRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return FCRecordTypeOf(rhValue);
			}
		}, FCRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FCRecord(handle, false);
			}
		});
	}

	private static native int FCRecordTypeOf(HNObjectByReference rhValue);

	/**
	 * Private, so instances come only from the fromHandle factory registered above.
	 */
	private FCRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
