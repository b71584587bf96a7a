/*
 * Builds a native CBEFF record from the bytes in an NBuffer and wraps it as an NObject. The public
 * constructor calls create, which hands the buffer's handle to CBEFFRecordCreateFromBuffer and
 * returns the new record handle, then passes claimHandle true. Handles that already exist arrive
 * through the NTypeMap factory with claimHandle false.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A CBEFF record holding a subject's template.
 */
public final class CBEFFRecord extends NObject {

	static {
		Native.register(CBEFFRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return CBEFFRecordTypeOf(rhValue);
			}
		}, CBEFFRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new CBEFFRecord(handle, false);
			}
		});
	}

	private static native int CBEFFRecordTypeOf(HNObjectByReference rhValue);

	private static native int CBEFFRecordCreateFromBuffer(HNObject hBuffer, HNObjectByReference rhValue);

	private static HNObject create(NBuffer buffer) {
		HNObjectByReference rhValue = new HNObjectByReference();
		// toHandle(buffer) supplies the native handle that the create call takes, and the status
		// is checked before rhValue is read.
		NResult.check(CBEFFRecordCreateFromBuffer(toHandle(buffer), rhValue));
		return rhValue.getValue();
	}

	private CBEFFRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * A record of the template that a subject's template buffer holds.
	 */
	public CBEFFRecord(NBuffer buffer) {
		this(create(buffer), true);
	}

}
