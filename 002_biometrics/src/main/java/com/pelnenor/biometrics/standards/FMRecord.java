/*
 * Binds FMRecord's native type-of function to the biometrics library, then registers the class
 * with NTypeMap so native handles of this type are wrapped as FMRecord. Registration with JNA
 * happens first, so FMRecordTypeOf is bound before the type map can reach it.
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
 * A finger minutiae record made from a subject's template.
 */
public final class FMRecord extends NObject {

	static {
		Native.register(FMRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return FMRecordTypeOf(rhValue);
			}
		}, FMRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FMRecord(handle, false);
			}
		});
	}

	private static native int FMRecordTypeOf(HNObjectByReference rhValue);

	/**
	 * Private, so instances come only from the fromHandle factory registered above.
	 */
	private FMRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
