/*
 * Base wrapper for native ANSI/NIST records, registered with NTypeMap so that handles of this type
 * become ANRecord objects. getField asks the native record for a field by number and wraps the
 * returned handle as an ANField. ANASCIIBinaryRecord extends this class through the
 * package-private constructor.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A record of an ANSI/NIST transaction. Its fields are reached by their numbers (each record type
 * declares them as FIELD_* constants).
 */
public class ANRecord extends NObject {

	private static native int ANRecordTypeOf(HNObjectByReference rhValue);

	private static native int ANRecordGetFieldByNumber(HNObject hRecord, int fieldNumber, HNObjectByReference rhField);

	// Binds the native methods and registers this type with the type map
	static {
		Native.register(ANRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANRecordTypeOf(rhValue); }
		}, ANRecord.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) { return new ANRecord(handle, false); }
		}, ANField.class);
	}

	ANRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * Returns the record's field with the given number, or null when the record holds none.
	 */
	public ANField getField(int fieldNumber) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANRecordGetFieldByNumber(getHandle(), fieldNumber, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// fromHandle receives the raw handle, and hValue is set to null once the wrapper
			// exists. The finally block therefore passes null to unref on success, and passes the
			// handle only when wrapping throws.
			ANField value = fromHandle(hValue, true, true, ANField.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

}
