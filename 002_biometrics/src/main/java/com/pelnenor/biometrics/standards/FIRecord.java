/*
 * Binds FIRecord's native type-of function to the biometrics library, then registers the class
 * with NTypeMap so native handles of this type are wrapped as FIRecord. The register call comes
 * first, so FIRecordTypeOf is bound before the type map can call it.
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
 * A finger image record made from a subject's template.
 */
public final class FIRecord extends NObject {

	static {
		Native.register(FIRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return FIRecordTypeOf(rhValue);
			}
		}, FIRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FIRecord(handle, false);
			}
		});
	}

	private static native int FIRecordTypeOf(HNObjectByReference rhValue);

	/**
	 * Private, so instances come only from the fromHandle factory registered in the static block.
	 */
	private FIRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
