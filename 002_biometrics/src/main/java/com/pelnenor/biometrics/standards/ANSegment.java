/*
 * Plain holder pairing an internal file pointer string with an int segment id. The static block
 * binds ANSegmentTypeOf and registers the class with NTypeMap.addStructure alongside
 * ANSegmentData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A segment of a Type-21 record's associated context: its internal file pointer and identifier. Its vertices are kept by the record, under the segment's index.
 */
public final class ANSegment {

	private static native int ANSegmentTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this structure with the type map
	static {
		Native.register(ANSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANSegmentTypeOf(rhValue); }
		}, ANSegment.class, ANSegmentData.class);
	}

	public String internalFilePointer;
	public int segmentId;

	/**
	 * Both values are stored as given; nothing here checks internalFilePointer for null or
	 * segmentId for range. The public fields may be changed later.
	 */
	public ANSegment(String internalFilePointer, int segmentId) {
		this.internalFilePointer = internalFilePointer;
		this.segmentId = segmentId;
	}

}
