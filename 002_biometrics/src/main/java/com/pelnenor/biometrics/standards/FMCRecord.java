/*
 * Wraps a native record handle that holds minutiae, per-minutia four- and eight-neighbor entries,
 * cores, deltas, an impression type and vendor data, and exposes them through Java methods backed
 * by JNA direct-mapped functions. Each public constructor first runs a private static create
 * helper that gets a new handle from the native library. That handle is an empty record, one
 * parsed from an NBuffer or ByteBuffer, one converted from another FMCRecord, or one built from an
 * NFRecord, and it goes to the private constructor with claimHandle true. The static initializer
 * registers the native methods and adds a typeOf callback and a non-claiming factory to NTypeMap.
 * Per-record lists are reached through five nested collection classes whose hooks forward to the
 * matching native functions. Methods that receive a fresh handle from native code release it if
 * wrapping fails and otherwise leave it with the returned wrapper.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * Represents a finger minutiae card record.
 */
public class FMCRecord extends NObject implements Cloneable {

	/**
	 * The enrollment minimum of 16 sits 4 above the verification minimum of 12, while both
	 * maximums are 60, so each minimum stays below its maximum.
	 */
	public static final int DEFAULT_MIN_ENROLL_MC = 16;

	public static final int DEFAULT_MIN_VERIFY_MC = 12;

	public static final int DEFAULT_MAX_ENROLL_MC = 60;

	public static final int DEFAULT_MAX_VERIFY_MC = 60;

	/**
	 * Skip flags are single bits from 0x100 to 0x2000, so they can be OR-ed with each other and
	 * into the flags argument of the constructors, toNFRecord and toBERTLV; the combined masks
	 * below are built only from them.
	 */
	public static final int FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS = 0x100;

	public static final int FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS = 0x200;

	public static final int FLAG_SKIP_CORES = 0x400;

	public static final int FLAG_SKIP_DELTAS = 0x800;

	public static final int FLAG_SKIP_IMPRESSION_TYPE = 0x1000;

	public static final int FLAG_SKIP_VENDOR_DATA = 0x2000;

	/**
	 * Evaluates to 0x300, both ridge count bits.
	 */
	public static final int FLAG_SKIP_RIDGE_COUNTS = FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS | FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS;

	/**
	 * Evaluates to 0xC00, the core and delta bits.
	 */
	public static final int FLAG_SKIP_SINGULAR_POINTS = FLAG_SKIP_CORES | FLAG_SKIP_DELTAS;

	/**
	 * Evaluates to 0x1F00, that is 0x300 | 0xC00 | 0x1000, every skip bit except the vendor data
	 * bit.
	 */
	public static final int FLAG_SKIP_STANDARD_EXTENDED_DATA = FLAG_SKIP_RIDGE_COUNTS | FLAG_SKIP_SINGULAR_POINTS | FLAG_SKIP_IMPRESSION_TYPE;

	/**
	 * Evaluates to 0x3F00, adding the vendor data bit 0x2000 to the standard mask.
	 */
	public static final int FLAG_SKIP_ALL_EXTENDED_DATA = FLAG_SKIP_STANDARD_EXTENDED_DATA | FLAG_SKIP_VENDOR_DATA;

	/**
	 * Sits far above the skip bits (0x2000000 against at most 0x2000), so it combines with any of
	 * them without overlap; the same holds for the next flag, 0x4000000.
	 */
	public static final int FLAG_USE_BIOMETRIC_DATA_TEMPLATE = 0x2000000;

	public static final int FLAG_USE_STANDARD_BIOMETRIC_DATA_OBJECTS = 0x4000000;

	/**
	 * Built from major 2 and minor 0 as shorts to match the NVersion constructor; the short from
	 * version.getValue() is what the native create and conversion calls receive.
	 */
	public static final NVersion VERSION_ISO_20 = new NVersion((short)2, (short)0);

	public static final NVersion VERSION_ISO_30 = new NVersion((short)3, (short)0);

	/**
	 * Aliases VERSION_ISO_30, so code written against the current version follows this one line.
	 */
	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_30;

	/**
	 * Created during field initialization with this record as owner; it must stay declared above
	 * the two neighbor collections, which read it in their own initializers and would otherwise
	 * receive null.
	 */
	private MinutiaCollection minutiae = new MinutiaCollection(this);

	/**
	 * Receives the minutiae collection alongside the owner; its native calls take a baseIndex
	 * naming whose neighbors are meant.
	 */
	private MinutiaFourNeighborsCollection minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);

	private MinutiaEightNeighborsCollection minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);

	/**
	 * Cores and deltas each use their own native count, capacity and list functions, separate from
	 * the minutiae.
	 */
	private CoreCollection cores = new CoreCollection(this);

	private DeltaCollection deltas = new DeltaCollection(this);

	/**
	 * Private declarations bound by Native.register in the static initializer; each returns an int
	 * status code, which the methods here either pass to NResult.check or return to the collection
	 * base class, while results come back through the ByReference or structure arguments.
	 */
	private static native int FMCRecordTypeOf(HNObjectByReference rhValue);
	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference rhValue);
	/**
	 * The create functions take the standard, version and format as raw int or short values and
	 * write the new handle into rhValue.
	 */
	private static native int FMCRecordCreate(int standard, short version, int minutiaFormat, int flags, HNObjectByReference rhValue);
	private static native int FMCRecordCreateFromMemoryN(HNObject buffer, int standard, short version, int minutiaFormat, int flags, NativeSizeByReference rSize, HNObjectByReference rhValue);
	/**
	 * Receives the ByteBuffer plus its remaining byte count, and writes the number of bytes it
	 * consumed into rSize.
	 */
	private static native int FMCRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int standard, short version, int minutiaFormat, int flags, NativeSizeByReference rSize, HNObjectByReference rhValue);
	private static native int FMCRecordCreateFromFMCRecord(HNObject srcRecord, int standard, short version, int minutiaFormat, int flags, HNObjectByReference rhValue);
	private static native int FMCRecordCreateFromNFRecord(HNObject nfRecord, int standard, short version, int minutiaFormat, int order, int flags, HNObjectByReference rhValue);
	private static native int FMCRecordToNFRecord(HNObject handle, int flags, HNObjectByReference rhValue);
	private static native int FMCRecordToBerTlv(HNObject handle, int flags, HNObjectByReference rhValue);
	private static native int FMCRecordSortMinutiae(HNObject handle, int order);
	private static native int FMCRecordGetVersion(HNObject handle, ShortByReference rValue);
	private static native int FMCRecordGetStandard(HNObject handle, IntByReference rValue);
	private static native int FMCRecordGetMinutiaFormat(HNObject handle, IntByReference rValue);
	private static native int FMCRecordGetImpressionType(HNObject handle, IntByReference rValue);
	private static native int FMCRecordSetImpressionType(HNObject handle, int value);
	private static native int FMCRecordGetVendorData(HNObject handle, HNObjectByReference rhValue);
	private static native int FMCRecordSetVendorData(HNObject handle, HNObject value);
	private static native int FMCRecordGetMinutiaCount(HNObject handle, IntByReference rValue);
	private static native int FMCRecordGetMinutiaCapacity(HNObject handle, IntByReference rValue);
	private static native int FMCRecordSetMinutiaCapacity(HNObject handle, int value);
	private static native int FMCRecordGetMinutia(HNObject handle, int index, FMRMinutiaData value);
	/**
	 * The plural getters hand back a pointer to an array plus its length through rarValues and
	 * rValuesLength rather than filling a caller-supplied array.
	 */
	private static native int FMCRecordGetMinutiae(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength);
	private static native int FMCRecordSetMinutia(HNObject handle, int index, FMRMinutiaData value);
	private static native int FMCRecordAddMinutia(HNObject handle, FMRMinutiaData value, IntByReference rIndex);
	private static native int FMCRecordInsertMinutia(HNObject handle, int index, FMRMinutiaData value);
	private static native int FMCRecordRemoveMinutiaAt(HNObject handle, int index);
	private static native int FMCRecordClearMinutiae(HNObject handle);
	/**
	 * Neighbor functions take baseIndex, the minutia whose neighbors are read or written, and
	 * index, the position within that minutia's neighbor list.
	 */
	private static native int FMCRecordGetMinutiaFourNeighbor(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value);
	private static native int FMCRecordGetMinutiaFourNeighbors(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValuesLength);
	private static native int FMCRecordSetMinutiaFourNeighbor(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value);
	private static native int FMCRecordGetMinutiaEightNeighbor(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value);
	private static native int FMCRecordGetMinutiaEightNeighbors(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValuesLength);
	private static native int FMCRecordSetMinutiaEightNeighbor(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value);
	private static native int FMCRecordGetCoreCount(HNObject handle, IntByReference rValue);
	private static native int FMCRecordGetCoreCapacity(HNObject handle, IntByReference rValue);
	private static native int FMCRecordSetCoreCapacity(HNObject handle, int value);
	private static native int FMCRecordGetCore(HNObject handle, int index, FMRCoreData value);
	private static native int FMCRecordGetCores(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength);
	private static native int FMCRecordSetCore(HNObject handle, int index, FMRCoreData value);
	private static native int FMCRecordAddCore(HNObject handle, FMRCoreData value, IntByReference rIndex);
	private static native int FMCRecordInsertCore(HNObject handle, int index, FMRCoreData value);
	private static native int FMCRecordRemoveCoreAt(HNObject handle, int index);
	private static native int FMCRecordClearCores(HNObject handle);
	private static native int FMCRecordGetDeltaCount(HNObject handle, IntByReference rValue);
	private static native int FMCRecordGetDeltaCapacity(HNObject handle, IntByReference rValue);
	private static native int FMCRecordSetDeltaCapacity(HNObject handle, int value);
	private static native int FMCRecordGetDelta(HNObject handle, int index, FMRDeltaData value);
	private static native int FMCRecordGetDeltas(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength);
	private static native int FMCRecordSetDelta(HNObject handle, int index, FMRDeltaData value);
	private static native int FMCRecordAddDelta(HNObject handle, FMRDeltaData value, IntByReference rIndex);
	private static native int FMCRecordInsertDelta(HNObject handle, int index, FMRDeltaData value);
	private static native int FMCRecordRemoveDeltaAt(HNObject handle, int index);
	private static native int FMCRecordClearDeltas(HNObject handle);
	private static native int FMCRecordSetMinutiaeBuffer(HNObject handle, HNObject buffer);
	private static native int FMCRecordGetMinutiaeBuffer(HNObject handle, HNObjectByReference rhValue);
	private static native int FMCRecordValidateMinutiaeUniqueness(HNObject handle, BooleanByReference rValue);

	/**
	 * Fetches the native type descriptor and wraps it; clearing hValue after a successful wrap
	 * makes the finally block pass null to unref, so the handle now held by the NType is kept,
	 * while a failed wrap leaves hValue set and it is released.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Same handle-ownership pattern as nativeTypeOf, applied to the minutia format type.
	 */
	public static NType fmcrMinutiaFormatNativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Adapts NStructureCollection to the record's minutia functions: each hook forwards its
	 * handle, index and FMRMinutiaData to one native call and returns that call's status, and
	 * hooks with no native counterpart throw UnsupportedOperationException.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMCRecord owner) {
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRMinutiaData value) {
			return FMCRecordGetMinutia(handle, index, value);
		}

		/**
		 * Throws, consistent with supportsGetAll returning false; bulk reads are offered only
		 * through getAllOutNative, which supportsGetAllOut reports as available.
		 */
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> valuesArray, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength) {
			return FMCRecordGetMinutiae(handle, rarValues, rValuesLength);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRMinutiaData value) {
			return FMCRecordSetMinutia(handle, index, value);
		}

		/**
		 * The overload without an index result throws; appending goes through
		 * addWithOutIndexNative, which supportsAddWithOutIndex reports as available and which
		 * returns the new position in rIndex.
		 */
		@Override
		protected int addNative(HNObject handle, FMRMinutiaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData value, IntByReference rIndex) {
			return FMCRecordAddMinutia(handle, value, rIndex);
		}

		/**
		 * This overload takes a position and maps to the native insert call rather than the append
		 * call.
		 */
		@Override
		protected int addNative(HNObject handle, int index, FMRMinutiaData value) {
			return FMCRecordInsertMinutia(handle, index, value);
		}

		/**
		 * Reads the count from the native record on every call instead of keeping a Java-side
		 * field.
		 */
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetMinutiaCount(handle, rValue);
		}

		protected boolean supportsGetAll() {
			return false;
		}

		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Capacity is read and set through its own native pair, distinct from the count reported
		 * by sizeNative.
		 */
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetMinutiaCapacity(handle, rValue);
		}

		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetMinutiaCapacity(handle, value);
		}

		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveMinutiaAt(handle, index);
		}

		/**
		 * There is no native range removal, so this throws; single removals go through
		 * removeNative.
		 */
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		protected int clearNative(HNObject handle) {
			return FMCRecordClearMinutiae(handle);
		}

		/**
		 * Change notification has no native callback wiring; both registration hooks and
		 * getObjectToCollection throw.
		 */
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Presents each minutia's four-neighbor entries as a fixed-length list keyed by baseIndex;
	 * only reading and overwriting existing entries reach native code, since every add, remove,
	 * clear and capacity hook throws.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaFourNeighborsCollection(FMCRecord owner, MinutiaCollection minutiaCollection) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, minutiaCollection);
		}

		@Override
		protected int getNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			return FMCRecordGetMinutiaFourNeighbor(handle, baseIndex, index, value);
		}

		protected int getAllNative(HNObject handle, int baseIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns the whole neighbor list of the minutia at baseIndex as a native pointer plus
		 * length.
		 */
		protected int getAllOutNative(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValuesLength) {
			return FMCRecordGetMinutiaFourNeighbors(handle, baseIndex, rarValues, rValuesLength);
		}

		/**
		 * Overwriting an entry in place is the only change this collection passes to native code,
		 * so the list length never departs from what sizeNative reports.
		 */
		@Override
		protected int setNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			return FMCRecordSetMinutiaFourNeighbor(handle, baseIndex, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, BDIFFPMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int baseIndex, BDIFFPMinutiaNeighborData value, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		protected int clearNative(HNObject handle, int baseIndex) {
			throw new UnsupportedOperationException();
		}

		protected int removeNative(HNObject handle, int baseIndex, int index) {
			throw new UnsupportedOperationException();
		}

		protected int removeRangeNative(HNObject handle, int baseIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		// Every minutia has exactly four neighbors
		protected int sizeNative(HNObject handle, int baseIndex, IntByReference rValue) {
			// Answers without a native call and ignores baseIndex, so even a baseIndex past the
			// last minutia reports 4 here.
			rValue.setValue(4);
			return 0;
		}

		protected int getCapacityNative(HNObject handle, int baseIndex, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		protected int setCapacityNative(HNObject handle, int baseIndex, int value) {
			throw new UnsupportedOperationException();
		}

		protected boolean supportsGetAll() {
			return false;
		}

		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Same design as the four-neighbor collection, bound to the eight-neighbor native functions;
	 * only get, bulk get and set reach native code.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaEightNeighborsCollection(FMCRecord owner, MinutiaCollection minutiaCollection) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, minutiaCollection);
		}

		@Override
		protected int getNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			return FMCRecordGetMinutiaEightNeighbor(handle, baseIndex, index, value);
		}

		protected int getAllNative(HNObject handle, int baseIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		protected int getAllOutNative(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValuesLength) {
			return FMCRecordGetMinutiaEightNeighbors(handle, baseIndex, rarValues, rValuesLength);
		}

		@Override
		protected int setNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			return FMCRecordSetMinutiaEightNeighbor(handle, baseIndex, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, BDIFFPMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int baseIndex, BDIFFPMinutiaNeighborData value, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int baseIndex, int index, BDIFFPMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		protected int clearNative(HNObject handle, int baseIndex) {
			throw new UnsupportedOperationException();
		}

		protected int removeNative(HNObject handle, int baseIndex, int index) {
			throw new UnsupportedOperationException();
		}

		protected int removeRangeNative(HNObject handle, int baseIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		// Every minutia has exactly eight neighbors
		protected int sizeNative(HNObject handle, int baseIndex, IntByReference rValue) {
			// Fixed at 8 regardless of baseIndex; with 10 minutiae the eight-neighbor data spans
			// 10 lists of 8, 80 entries in all.
			rValue.setValue(8);
			return 0;
		}

		protected int getCapacityNative(HNObject handle, int baseIndex, IntByReference rValue) {
			throw new UnsupportedOperationException();
		}

		protected int setCapacityNative(HNObject handle, int baseIndex, int value) {
			throw new UnsupportedOperationException();
		}

		protected boolean supportsGetAll() {
			return false;
		}

		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Adapts NStructureCollection to the core list with the same hook mapping as the minutia
	 * collection, covering count, capacity, append, insert and single removal.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		protected CoreCollection(FMCRecord owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRCoreData value) {
			return FMCRecordGetCore(handle, index, value);
		}

		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> valuesArray, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk reads use only the pointer-and-length form, matching supportsGetAll false and
		 * supportsGetAllOut true below.
		 */
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength) {
			return FMCRecordGetCores(handle, rarValues, rValuesLength);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRCoreData value) {
			return FMCRecordSetCore(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends a core and reports its new position in rIndex; the addNative overload with an
		 * index inserts instead.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData value, IntByReference rIndex) {
			return FMCRecordAddCore(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRCoreData value) {
			return FMCRecordInsertCore(handle, index, value);
		}

		protected boolean supportsGetAll() {
			return false;
		}

		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		protected boolean supportsGetAllOut() {
			return true;
		}

		protected int clearNative(HNObject handle) {
			return FMCRecordClearCores(handle);
		}

		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetCoreCapacity(handle, rValue);
		}

		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetCoreCapacity(handle, value);
		}

		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetCoreCount(handle, rValue);
		}

		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveCoreAt(handle, index);
		}

		/**
		 * No native range removal exists for cores, so this throws.
		 */
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Delta counterpart of CoreCollection, wired hook for hook to the delta native functions.
	 */
	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		protected DeltaCollection(FMCRecord owner) {
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRDeltaData value) {
			return FMCRecordGetDelta(handle, index, value);
		}

		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> valuesArray, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValuesLength) {
			return FMCRecordGetDeltas(handle, rarValues, rValuesLength);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRDeltaData value) {
			return FMCRecordSetDelta(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData value, IntByReference rIndex) {
			// Appends a delta and returns its position through rIndex.
			return FMCRecordAddDelta(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRDeltaData value) {
			return FMCRecordInsertDelta(handle, index, value);
		}

		protected boolean supportsGetAll() {
			return false;
		}

		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		protected boolean supportsGetAllOut() {
			return true;
		}

		protected int clearNative(HNObject handle) {
			return FMCRecordClearDeltas(handle);
		}

		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetDeltaCapacity(handle, rValue);
		}

		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecordSetDeltaCapacity(handle, value);
		}

		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return FMCRecordGetDeltaCount(handle, rValue);
		}

		protected int removeNative(HNObject handle, int index) {
			return FMCRecordRemoveDeltaAt(handle, index);
		}

		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	static {
		// Binds every private static native method of this class to the library named by
		// NBiometrics.NATIVE_LIBRARY; it runs during class initialization, before any static
		// method or constructor, so no native call can precede it.
		Native.register(FMCRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this type with NTypeMap: the typeOf callback identifies the native type, the
		// factory wraps a handle, and the trailing array lists the classes passed along with it.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference rhValue) {
				return FMCRecordTypeOf(rhValue);
			}
		}, FMCRecord.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// Passes claimHandle false, unlike the public constructors, which pass true for
				// handles they created themselves.
				return new FMCRecord(handle, false);
			}
		}, new Class[] {BDIFTypes.class, FMRMinutia.class, FMRCore.class, FMRDelta.class, NFRecord.class});
	}

	/**
	 * Returns a raw handle for a new empty record after its status has gone through NResult.check.
	 * A null standard, version or minutiaFormat throws NullPointerException from its getValue
	 * call, with no argument name.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordCreate(standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, rhValue));
		return rhValue.getValue();
	}

	private static HNObject create(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		// Checked before buffer.getHandle() so the exception names the argument.
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference rhValue = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		// The byte count written to rSize is not read, so nothing here reports how much of the
		// NBuffer was parsed.
		NResult.check(FMCRecordCreateFromMemoryN(buffer.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, rSize, rhValue));
		return rhValue.getValue();
	}

	/**
	 * Parses from the buffer's current position up to its limit and then advances the position by
	 * the bytes the native call consumed.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		if (buffer == null) throw new NullPointerException("buffer");
		HNObjectByReference rhValue = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		try {
			// remaining() is limit minus position, so a buffer at position 10 with limit 210
			// offers 200 bytes.
			NResult.check(FMCRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, rSize, rhValue));
			return rhValue.getValue();
		} finally {
			// Runs even when NResult.check throws, moving the position by whatever rSize holds;
			// after a success that consumed 150 of 200 bytes, position goes from 10 to 160,
			// leaving 50 bytes for a following record. intValue narrows the native size to an int.
			buffer.position(buffer.position() + rSize.getValue().intValue());
		}
	}

	/**
	 * Converts an existing record into a new handle carrying the requested standard, version and
	 * format.
	 */
	private static HNObject create(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		if (srcRecord == null) throw new NullPointerException("srcRecord");
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromFMCRecord(srcRecord.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), flags, rhValue));
		return rhValue.getValue();
	}

	/**
	 * order is folded into one int by NTypes.getValue, the same conversion sortMinutiae applies.
	 */
	private static HNObject create(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> order, int flags) {
		if (nfRecord == null) throw new NullPointerException("nfRecord");
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromNFRecord(nfRecord.getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), NTypes.getValue(order), flags, rhValue));
		return rhValue.getValue();
	}

	/**
	 * Every public constructor funnels here with true, so the new object claims the handle that
	 * create produced; the NTypeMap factory passes false.
	 */
	private FMCRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	/**
	 * Passes flags 0, so no skip or use bits are set.
	 */
	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(standard, version, minutiaFormat, flags), true);
	}

	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		// No null fallback, as with the ByteBuffer constructors. create(NBuffer, ...) throws
		// NullPointerException("buffer") for a null buffer.
		this(create(buffer, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(buffer, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Advances the ByteBuffer past the parsed record, as described in create(ByteBuffer, ...).
	 */
	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(buffer, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(buffer, standard, version, minutiaFormat, flags), true);
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(srcRecord, standard, version, minutiaFormat, 0), true);
	}

	public FMCRecord(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(srcRecord, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Builds the record from an NFRecord with minutiae ordered as order requests, using flags 0.
	 */
	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> order) {
		this(create(nfRecord, standard, version, minutiaFormat, order, 0), true);
	}

	public FMCRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> order, int flags) {
		this(create(nfRecord, standard, version, minutiaFormat, order, flags), true);
	}

	/**
	 * Uses flags 0.
	 */
	public NFRecord toNFRecord() {
		return toNFRecord(0);
	}

	/**
	 * Converts into a new NFRecord; the returned handle follows the same release-unless-wrapped
	 * pattern as nativeTypeOf.
	 */
	public NFRecord toNFRecord(int flags) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordToNFRecord(getHandle(), flags, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NFRecord value = fromHandle(hValue, NFRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Serializes into a new BERTLV object, passing flags to the native call unchanged, so bits
	 * such as FLAG_USE_BIOMETRIC_DATA_TEMPLATE can be set here.
	 */
	public BERTLV toBERTLV(int flags) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordToBerTlv(getHandle(), flags, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			BERTLV value = fromHandle(hValue, BERTLV.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Reorders the native minutiae; an index obtained before the call may name a different minutia
	 * afterwards, including a baseIndex used with the neighbor collections.
	 */
	public void sortMinutiae(EnumSet<FMCRMinutiaOrder> order) {
		NResult.check(FMCRecordSortMinutiae(getHandle(), NTypes.getValue(order)));
	}

	public BDIFStandard getStandard() {
		IntByReference rValue = new IntByReference();
		NResult.check(FMCRecordGetStandard(getHandle(), rValue));
		return BDIFStandard.get(rValue.getValue());
	}

	/**
	 * The native version arrives as one short and is wrapped in a new NVersion on each call.
	 */
	public NVersion getVersion() {
		ShortByReference rValue = new ShortByReference();
		NResult.check(FMCRecordGetVersion(getHandle(), rValue));
		return new NVersion(rValue.getValue());
	}

	public FMCRMinutiaFormat getMinutiaFormat() {
		IntByReference rValue = new IntByReference();
		NResult.check(FMCRecordGetMinutiaFormat(getHandle(), rValue));
		return FMCRMinutiaFormat.get(rValue.getValue());
	}

	/**
	 * BDIFFPImpressionType.get maps the native int back to its Java value.
	 */
	public BDIFFPImpressionType getImpressionType() {
		IntByReference rValue = new IntByReference();
		NResult.check(FMCRecordGetImpressionType(getHandle(), rValue));
		return BDIFFPImpressionType.get(rValue.getValue());
	}

	/**
	 * A null value throws NullPointerException from value.getValue() before any native call.
	 */
	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FMCRecordSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Wraps the native vendor data handle in a new BERTLV, releasing the handle if wrapping fails.
	 */
	public BERTLV getVendorData() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordGetVendorData(getHandle(), rhValue));
		HNObject hDataObject = rhValue.getValue();
		try {
			BERTLV dataObject = fromHandle(hDataObject, BERTLV.class);
			hDataObject = null;
			return dataObject;
		} finally {
			unref(hDataObject);
		}
	}

	/**
	 * A null value throws NullPointerException at value.getHandle() without an argument name,
	 * unlike setMinutiaeBuffer.
	 */
	public void setVendorData(BERTLV value) {
		NResult.check(FMCRecordSetVendorData(getHandle(), value.getHandle()));
	}

	/**
	 * Queries the native record on every call; the boolean is read from rValue only after the
	 * status has been checked.
	 */
	public boolean isValidateMinutiaeUniqueness() {
		BooleanByReference rValue = new BooleanByReference();
		NResult.check(FMCRecordValidateMinutiaeUniqueness(getHandle(), rValue));
		return rValue.getValue();
	}

	/**
	 * Checked explicitly so a null buffer fails with the argument name before getHandle().
	 */
	public void setMinutiaeBuffer(NBuffer buffer) {
		if (buffer == null) throw new NullPointerException("buffer");
		NResult.check(FMCRecordSetMinutiaeBuffer(getHandle(), buffer.getHandle()));
	}

	/**
	 * Same ownership pattern, wrapping with the same four-argument fromHandle overload that
	 * nativeTypeOf uses.
	 */
	public NBuffer getMinutiaeBuffer() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(FMCRecordGetMinutiaeBuffer(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NBuffer value = fromHandle(hValue, true, true, NBuffer.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Returns the single instance created with this record, on every call; its hooks reach the
	 * native record through the functions declared above.
	 */
	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	/**
	 * Like getMinutiae, the neighbor collection instances are fixed per record.
	 */
	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		return minutiaeFourNeighbors;
	}

	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		return minutiaeEightNeighbors;
	}

	public CoreCollection getCores() {
		return cores;
	}

	public DeltaCollection getDeltas() {
		return deltas;
	}
}
