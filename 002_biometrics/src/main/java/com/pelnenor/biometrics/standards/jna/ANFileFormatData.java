/*
 * Copies an ANFileFormat into and out of two native string pointers, file type first, and frees
 * those strings when the structure is disposed.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFileFormat;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * An ANFileFormat in native memory: the file type and decoding instructions strings.
 */
public final class ANFileFormatData extends NStructure<ANFileFormat> {

	public ANFileFormatData() {
		// One pointer per string: 16 bytes on a 64-bit JVM, 8 on a 32-bit one.
		super(Pointer.SIZE * 2);
	}

	@Override
	protected ANFileFormat doGetObject() {
		return new ANFileFormat(readString(0), readString(Pointer.SIZE));
	}

	@Override
	protected void doSetObject(ANFileFormat value) {
		writeString(0, value.fileType);
		writeString(Pointer.SIZE, value.decodingInstructions);
	}

	/**
	 * The strings are native copies that this structure owns (set here, or filled in by a
	 * native); they are freed when it is disposed.
	 */
	@Override
	protected void doDisposeContent() {
		writeString(0, null);
		writeString(Pointer.SIZE, null);
	}

	private String readString(long offset) {
		return NTypes.toString(new HNString(getPointer(offset)));
	}

	private void writeString(long offset, String value) {
		// Frees the string already in the slot before storing the new one. With null, the slot
		// ends up holding a null pointer when the wrapper gives no handle.
		NTypes.free(new HNString(getPointer(offset)));
		HNString hValue = new NStringWrapper(value).getHandle();
		setPointer(offset, hValue == null ? null : hValue.getPointer());
	}

}
