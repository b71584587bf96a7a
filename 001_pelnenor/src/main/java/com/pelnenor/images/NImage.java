/*
 * Wraps a native image and builds one from caller-supplied 8-bit grayscale pixels. The static
 * block binds the natives to the core library and registers the class with NTypeMap, so
 * NObject.fromHandle returns handles of the image's native type as NImage.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A native image.
 */
public final class NImage extends NObject {

	static {
		Native.register(NImage.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NImageTypeOf(rhValue);
			}
		}, NImage.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImage(handle, false);
			}
		});
	}

	private static native int NImageTypeOf(HNObjectByReference rhValue);

	private static native int NImageCreateFromData(int width, int height, byte[] pixels, HNObjectByReference rhValue);

	private NImage(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * An 8-bit grayscale image from a copy of its pixels, row by row.
	 */
	public static NImage fromGrayscale(int width, int height, byte[] pixels) {
		if (pixels == null) throw new NullPointerException("pixels");
		// The native side reads width * height bytes.
		if ((long) width * height > pixels.length) throw new IllegalArgumentException("pixels holds fewer than width * height bytes");
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NImageCreateFromData(width, height, pixels, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// The wrapper claims the new handle's reference and hValue is then cleared, so the
			// finally releases that reference only when wrapping throws.
			NImage value = fromHandle(hValue, true, true, NImage.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}
}
