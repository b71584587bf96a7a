/*
 * Read-only view of a native matching result. It has no public constructor, so instances come only
 * from the factory registered with NTypeMap, which wraps handles with claimHandle false.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * One match that identify or verify found: the matched subject id and its score.
 */
public final class NMatchingResult extends NObject {

	static {
		Native.register(NMatchingResult.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NMatchingResultTypeOf(rhValue);
			}
		}, NMatchingResult.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMatchingResult(handle, false);
			}
		});
	}

	private static native int NMatchingResultTypeOf(HNObjectByReference rhValue);

	private NMatchingResult(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public String getId() {
		// Both getters read a named native property, passing the expected Java class and casting
		// the result to it.
		return (String) getProperty("Id", String.class);
	}

	public int getScore() {
		return (Integer) getProperty("Score", Integer.class);
	}

}
