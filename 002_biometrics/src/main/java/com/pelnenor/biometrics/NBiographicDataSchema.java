/*
 * Wraps the engine's native schema object. With no public constructor, instances arise only when
 * NTypeMap hands a native handle of this type to the registered factory, which builds the wrapper
 * with claimHandle false. Natives are bound to the biometrics library when the class loads.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * The schema of the biographic data that the engine keeps with each subject.
 */
public final class NBiographicDataSchema extends NObject {

	static {
		Native.register(NBiographicDataSchema.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NBiographicDataSchemaTypeOf(rhValue);
			}
		}, NBiographicDataSchema.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiographicDataSchema(handle, false);
			}
		});
	}

	private static native int NBiographicDataSchemaTypeOf(HNObjectByReference rhValue);

	private NBiographicDataSchema(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
