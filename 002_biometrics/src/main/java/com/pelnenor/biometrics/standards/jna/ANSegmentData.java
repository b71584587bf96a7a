/*
 * Copies an ANSegment to and from native memory: a native string the structure owns, followed by
 * the int segment id.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANSegment;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * An ANSegment in native memory: the internal file pointer string, then the int32 segment id (padded to two pointers).
 */
public final class ANSegmentData extends NStructure<ANSegment> {

	public ANSegmentData() {
		super(Pointer.SIZE * 2);
	}

	@Override
	protected ANSegment doGetObject() {
		// The id is read from the second slot, of which only the first 4 bytes are used.
		return new ANSegment(readString(0), getInt(Pointer.SIZE));
	}

	@Override
	protected void doSetObject(ANSegment value) {
		writeString(0, value.internalFilePointer);
		setInt(Pointer.SIZE, value.segmentId);
	}

	/**
	 * The string is a native copy that this structure owns (set here, or filled in by a
	 * native); it is freed when it is disposed.
	 */
	@Override
	protected void doDisposeContent() {
		// Only the string slot needs freeing; the int holds no native memory.
		writeString(0, null);
	}

	private String readString(long offset) {
		return NTypes.toString(new HNString(getPointer(offset)));
	}

	private void writeString(long offset, String value) {
		// Frees the old string before overwriting its pointer, which would otherwise be lost.
		NTypes.free(new HNString(getPointer(offset)));
		HNString hValue = new NStringWrapper(value).getHandle();
		setPointer(offset, hValue == null ? null : hValue.getPointer());
	}

}
