/*
 * Abstract wrapper for per-sample attributes, registered with NTypeMap alongside its subclass
 * NLAttributes and without a factory of its own.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * What is known of one biometric sample's object (a face in an image, ...). The biometric that
 * holds the attributes is their owner.
 */
public abstract class NBiometricAttributes extends NObject {

	static {
		Native.register(NBiometricAttributes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NBiometricAttributesTypeOf(rhValue);
			}
		}, NBiometricAttributes.class, NLAttributes.class);
	}

	private static native int NBiometricAttributesTypeOf(HNObjectByReference rhValue);

	protected NBiometricAttributes(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	@Override
	public NBiometric getOwner() {
		// Narrows the owner to NBiometric by cast; an owner of another type would throw
		// ClassCastException.
		return (NBiometric) super.getOwner();
	}

}
