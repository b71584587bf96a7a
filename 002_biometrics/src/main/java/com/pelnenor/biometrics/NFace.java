/*
 * Wraps a native face sample. Public construction creates a fresh native face through NFaceCreate
 * and sets its "Image" property. Handles that already exist are wrapped by the factory registered
 * with NTypeMap, with NLAttributes as a related type. getObjects fetches the attributes of the
 * faces found and returns them as Java wrappers.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A face sample of a subject, or the faces the engine found in an image.
 */
public final class NFace extends NBiometric {

	static {
		Native.register(NFace.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NFaceTypeOf(rhValue);
			}
		}, NFace.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFace(handle, false);
			}
		}, NLAttributes.class);
	}

	private static native int NFaceTypeOf(HNObjectByReference rhValue);

	private static native int NFaceCreate(HNObjectByReference rhValue);

	private static native int NFaceGetObjects(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);

	/**
	 * Returns the handle of a new native face; a failing result throws before any wrapper exists.
	 */
	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NFaceCreate(rhValue));
		return rhValue.getValue();
	}

	private NFace(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A face sample of the image, from which the engine makes a template.
	 */
	public NFace(NImage image) {
		// The new handle is passed with claimHandle true, unlike the factory's false, and the
		// image is set on it only after the wrapper is built.
		this(create(), true);
		setProperty("Image", NImage.class, image);
	}

	/**
	 * The attributes of each face found in the sample, in the order found.
	 */
	public NLAttributes[] getObjects() {
		PointerByReference rarhValues = new PointerByReference();
		IntByReference rValueCount = new IntByReference();
		NResult.check(NFaceGetObjects(getHandle(), rarhValues, rValueCount));
		Pointer arhValues = rarhValues.getValue();
		int valueCount = rValueCount.getValue();
		try {
			// Once NObjectArray holds the handles, arhValues and valueCount are cleared so the
			// outer finally does not release them a second time. If the NObjectArray constructor
			// throws, they stay set and unrefArray releases the handles.
			NObjectArray<NLAttributes> values = new NObjectArray<NLAttributes>(NLAttributes.class, arhValues, valueCount);
			arhValues = null;
			valueCount = 0;
			try {
				return values.getObjectArray();
			} finally {
				// The holder is disposed after its objects have been copied into the returned
				// array.
				values.dispose();
			}
		} finally {
			unrefArray(arhValues, valueCount);
		}
	}

}
