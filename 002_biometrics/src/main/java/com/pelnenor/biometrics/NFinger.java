/*
 * Wraps a native finger sample. The public constructor creates a new native finger with
 * NFingerCreate and sets its "Image" property to the given image. Handles from the native side are
 * instead wrapped through the factory registered with NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A finger sample of a subject.
 */
public final class NFinger extends NBiometric {

	static {
		Native.register(NFinger.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NFingerTypeOf(rhValue);
			}
		}, NFinger.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFinger(handle, false);
			}
		});
	}

	private static native int NFingerTypeOf(HNObjectByReference rhValue);

	private static native int NFingerCreate(HNObjectByReference rhValue);

	/**
	 * Returns the new handle once NResult.check has passed; a failure throws before any wrapper
	 * exists.
	 */
	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NFingerCreate(rhValue));
		return rhValue.getValue();
	}

	private NFinger(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A finger sample of the image, from which the engine makes a template.
	 */
	public NFinger(NImage image) {
		// create() runs before the wrapper exists, and its handle goes in with claimHandle true,
		// unlike the factory's false.
		this(create(), true);
		setProperty("Image", NImage.class, image);
	}

}
