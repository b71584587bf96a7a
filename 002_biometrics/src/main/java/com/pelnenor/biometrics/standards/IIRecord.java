/*
 * Binds IIRecord's native type-of function to the biometrics library, then registers the class
 * with NTypeMap so native handles of this type come back as IIRecord wrappers. Native.register
 * runs first, so IIRecordTypeOf is bound before the type map calls it.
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
 * An iris image record made from a subject's template.
 */
public final class IIRecord extends NObject {

	static {
		Native.register(IIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return IIRecordTypeOf(rhValue);
			}
		}, IIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new IIRecord(handle, false);
			}
		});
	}

	private static native int IIRecordTypeOf(HNObjectByReference rhValue);

	/**
	 * Private, so instances come only from the fromHandle factory registered above.
	 */
	private IIRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
