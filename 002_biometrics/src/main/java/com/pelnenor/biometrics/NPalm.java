/*
 * Wraps a native palm object as an NBiometric, built in the same two ways as the other samples.
 * The NTypeMap factory wraps an existing handle with claimHandle false, and the public constructor
 * creates a native object and passes true.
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
 * A palm sample of a subject.
 */
public final class NPalm extends NBiometric {

	static {
		Native.register(NPalm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NPalmTypeOf(rhValue);
			}
		}, NPalm.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPalm(handle, false);
			}
		});
	}

	private static native int NPalmTypeOf(HNObjectByReference rhValue);

	private static native int NPalmCreate(HNObjectByReference rhValue);

	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// NPalmCreate writes the new handle into rhValue, and its status is checked before
		// getValue reads it.
		NResult.check(NPalmCreate(rhValue));
		return rhValue.getValue();
	}

	private NPalm(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A palm sample of the image.
	 */
	public NPalm(NImage image) {
		this(create(), true);
		// This is only possible after this(...), since the property is set through the new handle.
		setProperty("Image", NImage.class, image);
	}

}
