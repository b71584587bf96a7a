/*
 * Subclass of ANRecord for records in tagged ASCII/binary form. It adds no methods, so fields are
 * still read through getField. Its constructor is package-private, so instances are made only
 * within this package, for example by the NTypeMap factory, which passes claimHandle false.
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
 * A record of an ANSI/NIST transaction in the tagged ASCII/binary form.
 */
public class ANASCIIBinaryRecord extends ANRecord {

	private static native int ANASCIIBinaryRecordTypeOf(HNObjectByReference rhValue);

	// Binds the native methods and registers this type with the type map
	static {
		Native.register(ANASCIIBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANASCIIBinaryRecordTypeOf(rhValue); }
		}, ANASCIIBinaryRecord.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) { return new ANASCIIBinaryRecord(handle, false); }
		});
	}

	ANASCIIBinaryRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
