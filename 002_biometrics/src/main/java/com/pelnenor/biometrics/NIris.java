/*
 * Wraps a native iris object as an NBiometric. The static block binds the native calls and
 * registers a factory that wraps existing handles with claimHandle false. The public constructor
 * instead makes a new native object through create and passes true.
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
 * An iris sample of a subject.
 */
public final class NIris extends NBiometric {

	static {
		Native.register(NIris.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NIrisTypeOf(rhValue);
			}
		}, NIris.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NIris(handle, false);
			}
		});
	}

	private static native int NIrisTypeOf(HNObjectByReference rhValue);

	private static native int NIrisCreate(HNObjectByReference rhValue);

	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// The status is checked before the handle is read out of rhValue.
		NResult.check(NIrisCreate(rhValue));
		return rhValue.getValue();
	}

	private NIris(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * An iris sample of the image.
	 */
	public NIris(NImage image) {
		this(create(), true);
		// This runs only after this(...), so the property is set on the freshly created handle.
		setProperty("Image", NImage.class, image);
	}

}
