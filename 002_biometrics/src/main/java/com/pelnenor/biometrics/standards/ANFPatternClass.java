package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Describes the finger pattern class as specified in the ANSI/NIST 2011 documentation.
 */
public final class ANFPatternClass {

	/**
	 * Leading conventional position and is determined by the ANSI/NIST 2011 documentation.
	 * Classification shall be as determined visually by an experienced fingerprint classifier.
	 */
	public BDIFFPatternClass value;

	/**
	 * Vendor approved custom code.
	 */
	public String vendorValue;

	static {
		// Binds this class's native methods to the biometrics library when the class loads. Any
		// native call depends on this having run.
		Native.register(ANFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANFPatternClassTypeOf(rhValue);
			}
		},ANFPatternClass.class, ANFPatternClassData.class);
	}

	/**
	 * Gets the native type of <b>ANFPatternClass</b>.
	 *
	 * @return the <b>NType</b> object which represents the native type of
	 *         <b>ANFPatternClass</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// Turns a failing native result code into an exception before the output handle is used.
		NResult.check(ANFPatternClassTypeOf(rhValue));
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

	private static native int ANFPatternClassTypeOf(HNObjectByReference rhValue);

	/**
	 * Initializes a new instance of the class.
	 */
	public ANFPatternClass() {
		// The default has an unknown pattern class and no vendor code. vendorValue stays null
		// until it is set.
		this(BDIFFPatternClass.UNKNOWN, null);
	}

	/**
	 * Initializes a new instance of the class with the specified parameters.
	 * @param value Leading conventional position and is determined by the ANSI/NIST 2011 documentation.
	 * Classification shall be as determined visually by an experienced fingerprint classifier.
	 * @param vendorValue Vendor approved custom code.
	 */
	public ANFPatternClass(BDIFFPatternClass value, String vendorValue) {
		super();
		this.value = value;
		this.vendorValue = vendorValue;
	}

}
