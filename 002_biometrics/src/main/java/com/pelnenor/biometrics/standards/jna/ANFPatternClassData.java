/*
 * Copies an ANFPatternClass into and out of native memory. The enum becomes its int code, and the
 * vendor string becomes a native string that the structure owns.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFPatternClass;
import com.pelnenor.biometrics.standards.BDIFFPatternClass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * An ANFPatternClass in native memory: int32 value, then the vendor value string (at one pointer's size).
 */
public final class ANFPatternClassData extends NStructure<ANFPatternClass> {

	public ANFPatternClassData() {
		// The int sits in a slot one pointer wide so the string pointer stays aligned: 16 bytes on
		// a 64-bit JVM, 8 on a 32-bit one.
		super(Pointer.SIZE * 2);
	}

	@Override
	protected ANFPatternClass doGetObject() {
		return new ANFPatternClass(BDIFFPatternClass.get(getInt(0)), readString(Pointer.SIZE));
	}

	@Override
	protected void doSetObject(ANFPatternClass value) {
		setInt(0, value.value.getValue());
		writeString(Pointer.SIZE, value.vendorValue);
	}

	/**
	 * The string is a native copy that this structure owns (set here, or filled in by a
	 * native); it is freed when it is disposed.
	 */
	@Override
	protected void doDisposeContent() {
		writeString(Pointer.SIZE, null);
	}

	private String readString(long offset) {
		return NTypes.toString(new HNString(getPointer(offset)));
	}

	private void writeString(long offset, String value) {
		// Frees the previous string first, since overwriting the pointer would otherwise lose it.
		NTypes.free(new HNString(getPointer(offset)));
		HNString hValue = new NStringWrapper(value).getHandle();
		setPointer(offset, hValue == null ? null : hValue.getPointer());
	}

}
