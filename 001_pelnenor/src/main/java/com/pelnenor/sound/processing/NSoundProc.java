/*
 * Binds sound-processing native methods to the library loaded by NMediaProc and registers a
 * type-lookup callback with NTypeMap for this class and NSoundBuffer. nativeTypeOf returns this
 * module's type descriptor. getSoundLevel passes a buffer's handle to native code and reads the
 * level back through an out-parameter.
 */
package com.pelnenor.sound.processing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;

/**
 * Represents Neurotechnology sound processing module. All classes and functions from this module
 * allow to process sounds.
 *
 *
 */
public final class NSoundProc {
	static {
		// Reading NMediaProc.NATIVE_LIBRARY runs NMediaProc's static initializer first, so its
		// library is loaded before binding.
		Native.register(NSoundProc.class, NMediaProc.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NSoundProcTypeOf(rhValue);
			}
		}, NSoundProc.class, NSoundBuffer.class);
	}

	private static native int NSoundProcTypeOf(HNObjectByReference rhValue);

	private static native int NspGetSoundLevel(HNObject hSoundBuffer, DoubleByReference rValue);

	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSoundProcTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing the handle after a successful wrap keeps the finally block from releasing a
			// handle the NType now owns.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Function retrieves sound level.
	 *
	 * @param soundBuffer An sound buffer.
	 * @return Sound level of this sound buffer.
	 */
	public static double getSoundLevel(NSoundBuffer soundBuffer) {
		// A null buffer fails here, before getHandle is reached.
		if (soundBuffer == null) throw new NullPointerException("soundBuffer");
		DoubleByReference rValue = new DoubleByReference();
		NResult.check(NspGetSoundLevel(soundBuffer.getHandle(), rValue));
		return rValue.getValue();
	}
}
