/*
 * Wraps a native face template as an NObject. Existing native handles come in through the factory
 * registered with NTypeMap, which passes claimHandle false. The public no-argument constructor
 * instead makes an empty object with NLTemplateCreate and passes true.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * The template of one face.
 */
public final class NLTemplate extends NObject {

	static {
		Native.register(NLTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NLTemplateTypeOf(rhValue);
			}
		}, NLTemplate.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NLTemplate(handle, false);
			}
		});
	}

	private static native int NLTemplateTypeOf(HNObjectByReference rhValue);

	private static native int NLTemplateCreate(HNObjectByReference rhValue);

	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// The status is checked before the out-parameter's handle is read.
		NResult.check(NLTemplateCreate(rhValue));
		return rhValue.getValue();
	}

	private NLTemplate(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * An empty face template.
	 */
	public NLTemplate() {
		// create() runs before the superclass constructor, so the handle exists when NObject
		// receives it.
		this(create(), true);
	}

}
