/*
 * Exposes a record object held by the native biometrics library. The record's associated-context
 * format, context number, comment and capture date range are read and written through direct
 * native calls. Its lists of medical devices, segments, per-segment vertices and time indexes are
 * exposed as collection objects whose overrides forward to the matching native functions. Each
 * native call takes the record handle, reports results through out parameters and returns a status
 * code that goes through NResult.check. Strings go in through short-lived NStringWrapper handles
 * disposed in finally blocks, and returned native strings are converted to Java and then freed.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Point;

public final class ANType21Record extends ANASCIIBinaryRecord {

	static {
		// Binds every static native method declared in this class to the shared native library
		// through JNA direct mapping, so this must run before any of them is called, which the
		// class initializer guarantees.
		Native.register(ANType21Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query together with a factory, so that a native handle of this
		// record type can be wrapped as an ANType21Record; the factory passes claimHandle false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANType21RecordTypeOf(rhValue);
			}

		}, ANType21Record.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANType21Record(handle, false);
			}

		});
	}

	/**
	 * Field numbers inside the record used by the native side for the medical device, segment,
	 * time index, comment, context number and capture date range data.
	 */
	public static final int FIELD_MDI = 6;
	public static final int FIELD_SEG = 16;
	public static final int FIELD_TIX = 19;
	public static final int FIELD_COM = 20;
	public static final int FIELD_ACN = 21;
	public static final int FIELD_ICDR = 22;

	/**
	 * Allowed bounds published for callers; nothing in this class checks values against them
	 * before calling native code.
	 */
	public static final int MIN_MDI_LENGTH = 1;
	public static final int MAX_MDI_LENGTH = 500;

	public static final int MIN_ASSOCIATED_CONTEXT_NUMBER = 1;
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER = 255;
	/**
	 * Three characters are enough for the largest context number, 255.
	 */
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER_LENGTH = 3;

	/**
	 * Segment bounds are declared as byte, so any arithmetic on them promotes to int.
	 */
	public static final byte MIN_SEGMENT_COUNT = 0x01;
	public static final byte MAX_SEGMENT_COUNT = 0x63;

	public static final byte MIN_SEGMENT_VERTEX_COUNT = 0x01;
	public static final byte MAX_SEGMENT_VERTEX_COUNT = 0x63;
	public static final byte MIN_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 0x01;
	public static final byte MAX_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 0x0F;

	public static final int MAX_COMMENT_LENGTH = 126;

	/**
	 * Collection view over the record's medical device list; each element is read and written as
	 * an ANMedicalDeviceData structure through the owner's handle.
	 */
	public static final class MedicalDeviceCollection extends NStructureCollection<ANMedicalDevice, ANMedicalDeviceData> {

		protected MedicalDeviceCollection(ANType21Record owner) {
			super(ANMedicalDevice.class, ANMedicalDeviceData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21RecordGetMedicalDevice(handle, index, value);
		}

		/**
		 * Bulk reads are not backed by a native function for this list, so this override throws,
		 * matching supportsGetAllOut returning false.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANMedicalDevice, ANMedicalDeviceData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21RecordSetMedicalDevice(handle, index, value);
		}

		/**
		 * The plain append path throws; appending goes through addWithOutIndexNative, which also
		 * returns the new element's index.
		 */
		@Override
		protected int addNative(HNObject handle, ANMedicalDeviceData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANMedicalDeviceData value, IntByReference rIndex) {
			return ANType21RecordAddMedicalDevice(handle, value, rIndex);
		}

		/**
		 * Inserts at the given position, shifting later devices up by one on the native side.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANMedicalDeviceData value) {
			return ANType21RecordInsertMedicalDevice(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21RecordClearMedicalDevices(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANType21RecordGetMedicalDeviceCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType21RecordRemoveMedicalDeviceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports that change notifications are not available, consistent with the throwing
		 * subscribe and unsubscribe overrides above.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		/**
		 * True because addWithOutIndexNative is the only append override here that reaches native
		 * code.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

		/**
		 * Builds an ANMedicalDevice from the six strings and appends it through the collection's
		 * normal add path, returning that call's result.
		 */
		public boolean add(String deviceType, String deviceManufacturer, String deviceMake, String deviceModel, String deviceSerialNumber, String comment) {
			return add(new ANMedicalDevice(deviceType, deviceManufacturer, deviceMake, deviceModel, deviceSerialNumber, comment));
		}

		/**
		 * Same as the six-string add but inserts at index, so an index equal to the current size
		 * appends at the end.
		 */
		public void add(int index, String deviceType, String deviceManufacturer, String deviceMake, String deviceModel, String deviceSerialNumber, String comment) {
			add(index, new ANMedicalDevice(deviceType, deviceManufacturer, deviceMake, deviceModel, deviceSerialNumber, comment));
		}

	}

	/**
	 * Collection view over the record's segment list, each segment moved as an ANSegmentData
	 * structure; the vertices of a segment are reached through SegmentVerticesCollection rather
	 * than here.
	 */
	public static final class SegmentCollection extends NStructureCollection<ANSegment, ANSegmentData> {

		protected SegmentCollection(ANType21Record owner) {
			super(ANSegment.class, ANSegmentData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21RecordGetSegment(handle, index, value);
		}

		/**
		 * No bulk read exists for segments, so both bulk overrides throw and supportsGetAllOut
		 * reports false.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegment, ANSegmentData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21RecordSetSegment(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends a segment and receives its new index through rIndex; the plain addNative
		 * overload throws instead.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentData value, IntByReference rIndex) {
			return ANType21RecordAddSegment(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentData value) {
			return ANType21RecordInsertSegment(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21RecordClearSegments(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANType21RecordGetSegmentCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType21RecordRemoveSegmentAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

	}

	/**
	 * Two-level collection of Point vertices, where baseIndex selects the segment and index the
	 * vertex within it; the segment collection passed to the constructor supplies the outer list.
	 */
	public static final class SegmentVerticesCollection extends NStructureArrayCollection<Point, NPointData, ANSegment> {

		protected SegmentVerticesCollection(ANType21Record owner, ANType21Record.SegmentCollection segmentCollection) {
			super(Point.class, NPointData.class, owner, segmentCollection);
		}

		/**
		 * For example, baseIndex 2 and index 0 reads the first vertex of the third segment into
		 * value.
		 */
		@Override
		protected int getNative(HNObject handle, int baseIndex, int index, NPointData value) {
			return ANType21RecordGetSegmentVertex(handle, baseIndex, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, int baseIndex, NStructureArray<Point, NPointData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Unlike the other lists here, vertices do support a bulk read: the native side returns a
		 * pointer to all points of one segment and their count through the two out parameters.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValueCount) {
			return ANType21RecordGetSegmentVertices(handle, baseIndex, rarValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int baseIndex, int index, NPointData value) {
			return ANType21RecordSetSegmentVertex(handle, baseIndex, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, NPointData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int baseIndex, NPointData value, IntByReference rIndex) {
			return ANType21RecordAddSegmentVertex(handle, baseIndex, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, int index, NPointData value) {
			return ANType21RecordInsertSegmentVertex(handle, baseIndex, index, value);
		}

		/**
		 * Clears only the vertices of the segment chosen by baseIndex; the segment itself stays in
		 * the list.
		 */
		@Override
		protected int clearNative(HNObject handle, int baseIndex) {
			return ANType21RecordClearSegmentVertices(handle, baseIndex);
		}

		@Override
		protected int removeNative(HNObject handle, int baseIndex, int index) {
			return ANType21RecordRemoveSegmentVertexAt(handle, baseIndex, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int baseIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int baseIndex, IntByReference rValue) {
			return ANType21RecordGetSegmentVertexCount(handle, baseIndex, rValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int baseIndex, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int baseIndex, int value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The two flags steer bulk reads to getAllOutNative, since getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

	}

	/**
	 * Collection view over the record's time index entries, each moved as an ANTimeIndexData
	 * structure.
	 */
	public static final class TimeIndexCollection extends NStructureCollection<ANTimeIndex, ANTimeIndexData> {

		protected TimeIndexCollection(ANType21Record owner) {
			super(ANTimeIndex.class, ANTimeIndexData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType21RecordGetTimeIndex(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANTimeIndex, ANTimeIndexData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read: the native side returns a pointer to every time index entry and the count,
		 * which is why supportsGetAllOut is true while supportsGetAll is false.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			return ANType21RecordGetTimeIndexes(handle, rarValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType21RecordSetTimeIndex(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANTimeIndexData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends an entry and returns its new index through rIndex; the plain addNative overload
		 * throws.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANTimeIndexData value, IntByReference rIndex) {
			return ANType21RecordAddTimeIndex(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, ANTimeIndexData value) {
			return ANType21RecordInsertTimeIndex(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType21RecordClearTimeIndexes(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANType21RecordGetTimeIndexCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType21RecordRemoveTimeIndexAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Collection views are created once per record and each keeps this record as its owner, so
	 * they read the current native state on every call.
	 */
	private MedicalDeviceCollection medicalDevices = new MedicalDeviceCollection(this);
	private SegmentCollection segments = new SegmentCollection(this);
	/**
	 * Field initializers run in textual order, so segments must be declared above this line;
	 * otherwise the vertex collection would receive null as its outer collection.
	 */
	private SegmentVerticesCollection segmentsVertices = new SegmentVerticesCollection(this, segments);
	private TimeIndexCollection timeIndexes = new TimeIndexCollection(this);

	private static native int ANType21RecordTypeOf(HNObjectByReference rhValue);

	private static native int ANType21RecordCreate(short version, int idc, int flags, HNObjectByReference rhValue);
	/**
	 * Static so it can be called inside the this(...) argument before the object exists; the new
	 * native handle comes back through rhValue once the status check has run.
	 */
	private static HNObject create(NVersion version, int idc, int flags) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANType21RecordCreate(version.getValue(), idc, flags, rhValue));
		return rhValue.getValue();
	}

	private static native int ANType21RecordCreateEx(int flags, HNObjectByReference rhValue);
	/**
	 * Variant without version and idc, passing only flags to the extended native constructor.
	 */
	private static HNObject create(int flags) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANType21RecordCreateEx(flags, rhValue));
		return rhValue.getValue();
	}

	private static native int ANType21RecordGetAssociatedContextFormat(HNObject hObject, ANFileFormatData arFormat, BooleanByReference rhasValue);

	private static native int ANType21RecordGetAssociatedContextFormatFileTypeN(HNObject hObject,
			HNStringByReference arhValue);

	private static native int ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(HNObject hObject,
			HNStringByReference arhValue);

	private static native int ANType21RecordSetAssociatedContextFormatEx(HNObject hObject, ANFileFormatData arFormat);

	private static native int ANType21RecordSetAssociatedContextFormatN(HNObject hObject, HNString hFileType, HNString hDecodingInstructions);

	private static native int ANType21RecordGetAssociatedContextNumber(HNObject hObject, IntByReference rValue);

	private static native int ANType21RecordSetAssociatedContextNumber(HNObject hObject, int value);

	private static native int ANType21RecordGetCaptureDateRangeN(HNObject hObject, HNStringByReference arhValue);

	private static native int ANType21RecordSetCaptureDateRangeN(HNObject hObject, HNString hValue);

	private static native int ANType21RecordGetCommentN(HNObject hObject, HNStringByReference arhValue);

	private static native int ANType21RecordSetCommentN(HNObject hObject, HNString hValue);

	private static native int ANType21RecordGetMedicalDeviceCount(HNObject hObject, IntByReference rValue);

	private static native int ANType21RecordGetMedicalDevice(HNObject hObject, int index, ANMedicalDeviceData arValue);

	private static native int ANType21RecordSetMedicalDevice(HNObject hObject, int index, ANMedicalDeviceData arValue);

	private static native int ANType21RecordAddMedicalDevice(HNObject hObject, ANMedicalDeviceData arValue, IntByReference rIndex);

	private static native int ANType21RecordInsertMedicalDevice(HNObject hObject, int index, ANMedicalDeviceData arValue);

	private static native int ANType21RecordRemoveMedicalDeviceAt(HNObject hObject, int index);

	private static native int ANType21RecordClearMedicalDevices(HNObject hObject);

	private static native int ANType21RecordGetSegmentCount(HNObject hObject, IntByReference rValue);

	private static native int ANType21RecordGetSegment(HNObject hObject, int index, ANSegmentData arValue);

	private static native int ANType21RecordSetSegment(HNObject hObject, int index, ANSegmentData arValue);

	private static native int ANType21RecordAddSegment(HNObject hObject, ANSegmentData arValue, IntByReference rIndex);

	private static native int ANType21RecordInsertSegment(HNObject hObject, int index, ANSegmentData arValue);

	private static native int ANType21RecordRemoveSegmentAt(HNObject hObject, int index);

	private static native int ANType21RecordClearSegments(HNObject hObject);

	private static native int ANType21RecordGetSegmentVertexCount(HNObject hObject, int baseIndex, IntByReference rValue);

	private static native int ANType21RecordGetSegmentVertex(HNObject hObject, int baseIndex, int index, NPointData rPoint);

	private static native int ANType21RecordGetSegmentVertices(HNObject hObject, int baseIndex, PointerByReference rarPoints, IntByReference rCount);

	private static native int ANType21RecordSetSegmentVertex(HNObject hObject, int baseIndex, int index, NPointData point);

	private static native int ANType21RecordAddSegmentVertex(HNObject hObject, int baseIndex, NPointData point, IntByReference rIndex);

	private static native int ANType21RecordInsertSegmentVertex(HNObject hObject, int baseIndex, int index, NPointData point);

	private static native int ANType21RecordRemoveSegmentVertexAt(HNObject hObject, int baseIndex, int index);

	private static native int ANType21RecordClearSegmentVertices(HNObject hObject, int baseIndex);

	private static native int ANType21RecordGetTimeIndexCount(HNObject hObject, IntByReference rValue);

	private static native int ANType21RecordGetTimeIndex(HNObject hObject, int index, ANTimeIndexData arValue);

	private static native int ANType21RecordGetTimeIndexes(HNObject hObject, PointerByReference rarValue, IntByReference rValueCount);

	private static native int ANType21RecordSetTimeIndex(HNObject hObject, int index, ANTimeIndexData arValue);

	private static native int ANType21RecordAddTimeIndex(HNObject hObject, ANTimeIndexData arValue, IntByReference rIndex);

	private static native int ANType21RecordInsertTimeIndex(HNObject hObject, int index, ANTimeIndexData arValue);

	private static native int ANType21RecordRemoveTimeIndexAt(HNObject hObject, int index);

	private static native int ANType21RecordClearTimeIndexes(HNObject hObject);

	/**
	 * Queries the native type object for this record class and wraps it as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANType21RecordTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// Once wrapping succeeds, hValue is set to null so the finally block does not release
			// the reference now held by the returned NType; if fromHandle throws, unref releases
			// the handle instead.
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * claimHandle tells the base class whether this wrapper takes ownership of handle; the public
	 * constructors pass true for the handle they just created, the type-map factory passes false.
	 */
	private ANType21Record(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	@Deprecated
	public ANType21Record(NVersion version, int idc) {
		// Equivalent to the three-argument constructor with flags 0.
		this(create(version, idc, 0), true);
	}

	@Deprecated
	public ANType21Record(NVersion version, int idc, int flags) {
		this(create(version, idc, flags), true);
	}

	@Deprecated
	public ANType21Record() {
		this(create(0), true);
	}

	@Deprecated
	public ANType21Record(int flags) {
		this(create(flags), true);
	}

	/**
	 * Sets the file type and decoding instructions together in one native call.
	 */
	public void setAssociatedContextFormat(String fileType, String decodingInstructions) {
		NStringWrapper hFileType = new NStringWrapper(fileType);
		// The nested try blocks dispose each wrapper even if the second wrapper's construction or
		// the native call fails, releasing them in reverse order of creation.
		try {
			NStringWrapper hDecodingInstructions = new NStringWrapper(decodingInstructions);
			try {
				NResult.check(ANType21RecordSetAssociatedContextFormatN(getHandle(), hFileType.getHandle(),
						hDecodingInstructions.getHandle()));
			} finally {
				hDecodingInstructions.dispose();
			}
		} finally {
			hFileType.dispose();
		}
	}

	/**
	 * Returns null when the native side reports that no format is set, rather than an empty
	 * format.
	 */
	public ANFileFormat getAssociatedContextFormat() {
		BooleanByReference rHasValue = new BooleanByReference();
		ANFileFormatData value = new ANFileFormatData();
		try {
			NResult.check(ANType21RecordGetAssociatedContextFormat(getHandle(), value, rHasValue));
			// getObject is read before the finally block disposes the data structure, so the
			// returned object is built while the native data is still valid.
			return rHasValue.getValue() ? value.getObject() : null;
		} finally {
			value.dispose();
		}
	}

	/**
	 * Null is rejected before any native structure is allocated, so no native state changes on a
	 * null argument.
	 */
	public void setAssociatedContextFormat(ANFileFormat value) {
		if (value == null) {
			throw new NullPointerException("SourceRepresentationFormat can not be null");
		}

		ANFileFormatData v = new ANFileFormatData();
		try {
			v.setObject(value);
			NResult.check(ANType21RecordSetAssociatedContextFormatEx(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	/**
	 * Reads only the file type part of the associated context format as a Java string.
	 */
	public String getFileType() {
		HNStringByReference rhValue = new HNStringByReference();
		// The status check runs outside the try, so on a failing call the finally block that frees
		// the string is never reached.
		NResult.check(ANType21RecordGetAssociatedContextFormatFileTypeN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			// The returned native string handle is released after conversion whether or not
			// toString succeeds.
			NTypes.free(rhValue.getValue());
		}
	}

	/**
	 * Reads only the decoding instructions part of the associated context format, with the same
	 * convert-then-free handling as getFileType.
	 */
	public String getDecodingInstructions() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	public int getAssociatedContextNumber() {
		IntByReference rValue = new IntByReference();
		NResult.check(ANType21RecordGetAssociatedContextNumber(getHandle(), rValue));
		return rValue.getValue();
	}

	/**
	 * The value goes to native code as given; MIN_ASSOCIATED_CONTEXT_NUMBER and
	 * MAX_ASSOCIATED_CONTEXT_NUMBER are not applied here.
	 */
	public void setAssociatedContextNumber(int value) {
		NResult.check(ANType21RecordSetAssociatedContextNumber(getHandle(), value));
	}

	/**
	 * Converts the native comment string to Java and then frees the native handle in the finally
	 * block.
	 */
	public String getComment() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANType21RecordGetCommentN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	/**
	 * The value is passed unchanged to native code; MAX_COMMENT_LENGTH is not applied here.
	 */
	public void setComment(String value) {
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(ANType21RecordSetCommentN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	/**
	 * Returns the capture date range exactly as the native side stores it, as text, without
	 * parsing.
	 */
	public String getCaptureDateRange() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANType21RecordGetCaptureDateRangeN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	/**
	 * The string is wrapped for the native call and the wrapper is disposed afterwards even if the
	 * call fails.
	 */
	public void setCaptureDateRange(String value) {
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(ANType21RecordSetCaptureDateRangeN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	/**
	 * Returns the same collection instance on every call, so changes made through it act directly
	 * on this record.
	 */
	public MedicalDeviceCollection getMedicalDevices() {
		return medicalDevices;
	}

	public SegmentCollection getSegments() {
		return segments;
	}

	/**
	 * Vertices of all segments share this one collection; the segment is chosen by the base index
	 * on each access.
	 */
	public SegmentVerticesCollection getSegmentsVertices() {
		return segmentsVertices;
	}

	public TimeIndexCollection getTimeIndexes() {
		return timeIndexes;
	}

}
