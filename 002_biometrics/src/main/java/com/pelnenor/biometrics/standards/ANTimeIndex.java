/*
 * Holds a start and end time as longs and is registered with NTypeMap.addStructure alongside
 * ANTimeIndexData. The constructor stores both values as given and does not check that start is at
 * most end, so an empty or reversed span passes through unchanged.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A time span of a Type-21 record's associated context, start and end in milliseconds from its beginning.
 */
public final class ANTimeIndex {

	private static native int ANTimeIndexTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this structure with the type map
	static {
		Native.register(ANTimeIndex.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANTimeIndexTypeOf(rhValue); }
		}, ANTimeIndex.class, ANTimeIndexData.class);
	}

	public long start;
	public long end;

	public ANTimeIndex(long start, long end) {
		this.start = start;
		this.end = end;
	}

}
