/*
 * Wraps a native task object. Because the constructor is private, wrappers come only from the
 * registered factory, which passes claimHandle false.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A set of operations on one or two subjects that the engine performs as one task.
 */
public final class NBiometricTask extends NObject {

	static {
		Native.register(NBiometricTask.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NBiometricTaskTypeOf(rhValue);
			}
		}, NBiometricTask.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricTask(handle, false);
			}
		});
	}

	private static native int NBiometricTaskTypeOf(HNObjectByReference rhValue);

	private NBiometricTask(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * The outcome of the last performTask on this task (NONE before it ran).
	 */
	public NBiometricStatus getStatus() {
		// Reads the native "Status" property as an NBiometricStatus; the cast narrows
		// getProperty's untyped result.
		return (NBiometricStatus) getProperty("Status", NBiometricStatus.class);
	}

}
