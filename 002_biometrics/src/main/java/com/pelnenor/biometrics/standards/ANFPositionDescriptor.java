package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPositionDescriptorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Contains the information about numbering scheme for recording finger and hand positions,
 * associating the position value with an identification of the position, and providing an
 * identification of the impressed portion of the bone for a finger/hand position.
 *
 */
public final class ANFPositionDescriptor {

	static {
		// Binds this class's native methods to the biometrics library when the class loads, before
		// any native call is made.
		Native.register(ANFPositionDescriptor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANFPositionDescriptorTypeOf(rhValue);
			}
		},ANFPositionDescriptor.class, ANFPositionDescriptorData.class);
	}

	/**
	 * Gets the native type of <b>ANFPositionDescriptor</b>.
	 *
	 * @return the <b>NType</b> object which represents the native type of
	 *         <b>ANFPositionDescriptor</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// Throws on a failing native result code, so a handle is never read from a failed call.
		NResult.check(ANFPositionDescriptorTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// The handle is cleared once the NType owns it, so the finally block only releases it
			// if wrapping failed.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int ANFPositionDescriptorTypeOf(HNObjectByReference rhValue);

	/**
	 * Describes the position of the finger on the subject.
	 */
	public BDIFFPPosition position;

	/**
	 * A code describing the portion of the bone on which the finger image was impressed.
	 */
	public ANFMajorCase portion;

	/**
	 * Initializes a new instance of the class.
	 */
	public ANFPositionDescriptor() {
		// The default is an unknown finger position with portion NA.
		this(BDIFFPPosition.UNKNOWN, ANFMajorCase.NA);
	}

	/**
	 * Stores the finger position and the impressed bone portion as given, without checks.
	 */
	public ANFPositionDescriptor(BDIFFPPosition position, ANFMajorCase portion) {
		super();
		this.position = position;
		this.portion = portion;
	}

}
