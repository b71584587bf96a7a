/*
 * Wraps a native subject object behind a Java class, reached through native functions that JNA
 * binds directly. Its getters, setters and template conversions each forward to one native call on
 * the handle from getHandle. Static factories build a subject from a file, memory or a stream,
 * with or without an explicit format owner and type, and give the new handle to fromHandle. They
 * release the handle with unref only when wrapping fails. Nine nested collection classes are
 * created together with each subject. They map the generic hooks of their base classes onto the
 * matching per-kind native functions. In the wrapper's own methods, each native status code goes
 * to NResult before any out-value is read.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.standards.ANTemplate;
import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.CBEFFRecord;
import com.pelnenor.biometrics.standards.FCRecord;
import com.pelnenor.biometrics.standards.FIRecord;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.biometrics.standards.FMRecord;
import com.pelnenor.biometrics.standards.IIRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Each instance wraps one native handle, which is passed to the NExpandableObject constructor with
 * a claimHandle flag. The public constructor passes true for a handle it has just created. The
 * factory registered below passes false for handles it is given.
 */
public final class NSubject extends NExpandableObject {

	static {
		// Native.register binds every private static native method below to the library named by
		// NBiometrics.NATIVE_LIBRARY. This must happen before any of them runs, and the static
		// initializer guarantees that, because it runs when the class is first initialized.
		Native.register(NSubject.class, NBiometrics.NATIVE_LIBRARY);
		// Registers NSubject with NTypeMap. It supplies a callback that gets the native type
		// through NSubjectTypeOf, the Java class, a factory that wraps existing handles, and the
		// classes NBiometric and NMatchingResult. How that last array is used is decided inside
		// NTypeMap.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NSubjectTypeOf(rhValue);
			}
		}, NSubject.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles that reach this factory are wrapped with claimHandle false. The public
				// constructor instead passes true for the handle it created itself.
				return new NSubject(handle, false);
			}
		}, new Class[]{NBiometric.class, NMatchingResult.class});
	}

	/**
	 * Writes the native type handle into rhValue. It is called both by the NTypeMap callback above
	 * and by nativeTypeOf at the end of the class.
	 */
	private static native int NSubjectTypeOf(HNObjectByReference rhValue);

	/**
	 * The WithFormat factory natives add a format owner and type, passed as shorts. Every memory
	 * variant also writes a size into rSize, and the ByteBuffer overloads use it to move the
	 * caller's buffer position.
	 */
	private static native int NSubjectCreateFromFileN(HNString hFileName, int flags, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromMemoryN(HNObject hBuffer, int flags, NativeSizeByReference rSize, HNObjectByReference rhSubject);
	/**
	 * Takes the Java ByteBuffer itself, with an explicit NativeSize length, instead of an NBuffer
	 * handle as NSubjectCreateFromMemoryN does.
	 */
	private static native int NSubjectCreateFromMemory(ByteBuffer buffer, NativeSize size, int flags, NativeSizeByReference rSize, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromStream(HNObject hStream, int flags, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromFileWithFormatN(HNString hFileName, short formatOwner, short formatType, int flags, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromMemoryWithFormatN(HNObject hBuffer, short formatOwner, short formatType, int flags, NativeSizeByReference rSize, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromMemoryWithFormat(ByteBuffer buffer, NativeSize size, short formatOwner, short formatType, int flags, NativeSizeByReference rSize, HNObjectByReference rhSubject);
	private static native int NSubjectCreateFromStreamWithFormat(HNObject hStream, short formatOwner, short formatType, int flags, HNObjectByReference rhSubject);

	/**
	 * Property natives use the JNA by-reference pattern. Getters write into an IntByReference,
	 * BooleanByReference or handle reference, and setters take the plain value.
	 */
	private static native int NSubjectCreate(HNObjectByReference rhSubject);
	private static native int NSubjectGetId(HNObject handle, HNStringByReference rhValue);
	private static native int NSubjectSetIdN(HNObject handle, HNString hValue);
	private static native int NSubjectGetGender(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetGender(HNObject handle, int value);
	private static native int NSubjectGetStatus(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetQueryString(HNObject handle, HNStringByReference rhValue);
	private static native int NSubjectSetQueryStringN(HNObject handle, HNString hValue);
	private static native int NSubjectGetStatistics(HNObject handle, HNObjectByReference rhValue);
	private static native int NSubjectIsMultipleSubjects(HNObject handle, BooleanByReference rValue);
	private static native int NSubjectSetMultipleSubjects(HNObject handle, boolean value);
	/**
	 * The error is returned as an object handle, which getError turns into a Throwable through
	 * NError.
	 */
	private static native int NSubjectGetError(HNObject handle, HNObjectByReference rhValue);

	private static native int NSubjectClear(HNObject handle);

	/**
	 * There is one setter native per template record type. The Java setTemplate overloads choose
	 * among them at compile time, by the static type of the argument.
	 */
	private static native int NSubjectGetTemplate(HNObject handle, HNObjectByReference rhValue);
	private static native int NSubjectSetTemplate(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateAN(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateFM(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateFI(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateFC(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateII(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateCbeff(HNObject handle, HNObject hValue);

	private static native int NSubjectGetTemplateBuffer(HNObject handle, HNObjectByReference rhValue);
	/**
	 * The Ex variant also takes a version as a short, which getTemplateBuffer gets from
	 * NVersion.getValue.
	 */
	private static native int NSubjectGetTemplateBufferWithFormatEx(HNObject handle, short formatOwner, short formatType, short version, HNObjectByReference rhValue);
	private static native int NSubjectSetTemplateBuffer(HNObject handle, HNObject hValue);
	private static native int NSubjectSetTemplateBufferWithFormat(HNObject handle, HNObject hValue, short formatOwner, short formatType);

	/**
	 * The conversion natives take the standard as an int and the version as a short, both
	 * unwrapped from their Java types. The AN variant also takes four native string handles.
	 */
	private static native int NSubjectToANTemplateN(HNObject handle, short version, HNString hTot, HNString hDai, HNString hOri, HNString hTcn, HNObjectByReference rhValue);
	private static native int NSubjectToFCRecord(HNObject handle, int standard, short version, HNObjectByReference rhValue);
	private static native int NSubjectToFIRecord(HNObject handle, int standard, short version, HNObjectByReference rhValue);
	/**
	 * Only the FM conversion takes a flags int; toFMRecord without flags passes 0.
	 */
	private static native int NSubjectToFMRecordEx(HNObject handle, int standard, short version, int flags, HNObjectByReference rhValue);
	private static native int NSubjectToFMCRecord(HNObject handle, int standard, short version, int minutiaFormat, HNObjectByReference rhValue);
	private static native int NSubjectToIIRecord(HNObject handle, int standard, short version, HNObjectByReference rhValue);

	/**
	 * Each child kind of object has the same block of natives: count, indexed get, get-all into a
	 * native array with a count, capacity get and set, and indexed set. It also has add with an
	 * index out, insert at an index, remove at an index, clear, and add and remove of a
	 * collection-changed callback.
	 */
	private static native int NSubjectGetFingerCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetFinger(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetFingers(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetFingerCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetFingerCapacity(HNObject handle, int value);
	private static native int NSubjectSetFinger(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddFinger(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertFinger(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemoveFingerAt(HNObject handle, int index);
	private static native int NSubjectClearFingers(HNObject handle);
	private static native int NSubjectAddFingersCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemoveFingersCollectionChanged(HNObject hObject, HNCallback hCallback);

	private static native int NSubjectGetFaceCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetFace(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetFaces(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetFaceCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetFaceCapacity(HNObject handle, int value);
	private static native int NSubjectSetFace(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddFace(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertFace(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemoveFaceAt(HNObject handle, int index);
	private static native int NSubjectClearFaces(HNObject handle);
	private static native int NSubjectAddFacesCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemoveFacesCollectionChanged(HNObject hObject, HNCallback hCallback);

	private static native int NSubjectGetIrisCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetIris(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetIrises(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetIrisCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetIrisCapacity(HNObject handle, int value);
	private static native int NSubjectSetIris(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddIris(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertIris(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemoveIrisAt(HNObject handle, int index);
	private static native int NSubjectClearIrises(HNObject handle);
	private static native int NSubjectAddIrisesCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemoveIrisesCollectionChanged(HNObject hObject, HNCallback hCallback);

	private static native int NSubjectGetPalmCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetPalm(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetPalms(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetPalmCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetPalmCapacity(HNObject handle, int value);
	private static native int NSubjectSetPalm(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddPalm(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertPalm(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemovePalmAt(HNObject handle, int index);
	private static native int NSubjectClearPalms(HNObject handle);
	private static native int NSubjectAddPalmsCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemovePalmsCollectionChanged(HNObject hObject, HNCallback hCallback);

	private static native int NSubjectGetVoiceCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetVoice(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetVoices(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetVoiceCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetVoiceCapacity(HNObject handle, int value);
	private static native int NSubjectSetVoice(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddVoice(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertVoice(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemoveVoiceAt(HNObject handle, int index);
	private static native int NSubjectClearVoices(HNObject handle);
	private static native int NSubjectAddVoicesCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemoveVoicesCollectionChanged(HNObject hObject, HNCallback hCallback);

	/**
	 * Missing fingers and eyes are held as ints, not handles. So get writes an IntByReference and
	 * set, add and insert take int values. These two blocks have no collection-changed natives.
	 */
	private static native int NSubjectGetMissingFingerCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetMissingFinger(HNObject handle, int index, IntByReference rValue);
	private static native int NSubjectGetMissingFingers(HNObject handle, PointerByReference rarValues, IntByReference rValueCount);
	private static native int NSubjectGetMissingFingerCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetMissingFingerCapacity(HNObject handle, int value);
	private static native int NSubjectSetMissingFinger(HNObject handle, int index, int value);
	private static native int NSubjectAddMissingFinger(HNObject handle, int value, IntByReference rIndex);
	private static native int NSubjectInsertMissingFinger(HNObject handle, int index, int value);
	private static native int NSubjectRemoveMissingFingerAt(HNObject handle, int index);
	private static native int NSubjectClearMissingFingers(HNObject handle);

	private static native int NSubjectGetMissingEyeCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetMissingEye(HNObject handle, int index, IntByReference rValue);
	private static native int NSubjectGetMissingEyes(HNObject handle, PointerByReference rarValues, IntByReference rValueCount);
	private static native int NSubjectGetMissingEyeCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetMissingEyeCapacity(HNObject handle, int value);
	private static native int NSubjectSetMissingEye(HNObject handle, int index, int value);
	private static native int NSubjectAddMissingEye(HNObject handle, int value, IntByReference rIndex);
	private static native int NSubjectInsertMissingEye(HNObject handle, int index, int value);
	private static native int NSubjectRemoveMissingEyeAt(HNObject handle, int index);
	private static native int NSubjectClearMissingEyes(HNObject handle);

	/**
	 * Matching results have only count, indexed get and get-all natives. This matches the
	 * read-only collection that uses them.
	 */
	private static native int NSubjectGetMatchingResultCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetMatchingResult(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetMatchingResults(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);

	/**
	 * Related subjects use the same full block of natives as fingers, so the collection below
	 * supports the same operations.
	 */
	private static native int NSubjectGetRelatedSubjectCount(HNObject handle, IntByReference rValue);
	private static native int NSubjectGetRelatedSubject(HNObject handle, int index, HNObjectByReference rhValue);
	private static native int NSubjectGetRelatedSubjects(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount);
	private static native int NSubjectGetRelatedSubjectCapacity(HNObject handle, IntByReference rValue);
	private static native int NSubjectSetRelatedSubjectCapacity(HNObject handle, int value);
	private static native int NSubjectSetRelatedSubject(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectAddRelatedSubject(HNObject handle, HNObject hValue, IntByReference rIndex);
	private static native int NSubjectInsertRelatedSubject(HNObject handle, int index, HNObject hValue);
	private static native int NSubjectRemoveRelatedSubjectAt(HNObject handle, int index);
	private static native int NSubjectClearRelatedSubjects(HNObject handle);
	private static native int NSubjectAddRelatedSubjectsCollectionChanged(HNObject hObject, HNCallback hCallback);
	private static native int NSubjectRemoveRelatedSubjectsCollectionChanged(HNObject hObject, HNCallback hCallback);

	/**
	 * Builds an empty native subject for the public constructor. The handle is read from rhValue
	 * only after NSubjectCreate's status has gone through NResult.check.
	 */
	private static HNObject create() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectCreate(rhValue));
		return rhValue.getValue();
	}

	/**
	 * All nine collection wrappers are built as fields during construction, each with this subject
	 * as owner. The getters below return these same instances, so repeated calls give the
	 * identical object.
	 */
	private final FingerCollection fingers = new FingerCollection(this);
	private final FaceCollection faces = new FaceCollection(this);
	private final IrisCollection irises = new IrisCollection(this);
	private final PalmCollection palms = new PalmCollection(this);
	private final VoiceCollection voices = new VoiceCollection(this);
	/**
	 * The two enum collections use NEnumCollection instead of NObjectCollection, because their
	 * natives exchange ints, not object handles.
	 */
	private final MissingFingerCollection missingFingers = new MissingFingerCollection(this);
	private final MissingEyeCollection missingEyes = new MissingEyeCollection(this);
	private final RelatedSubjectCollection relatedSubjects = new RelatedSubjectCollection(this);
	/**
	 * A read-only collection, unlike the object collections above, which also allow set, add,
	 * insert and remove.
	 */
	private final MatchingResultCollection matchingResults = new MatchingResultCollection(this);

	public static NSubject fromFile(String fileName) throws IOException {
		// Uses flags 0. What any flag bit means is decided by the native side.
		return fromFile(fileName, 0);
	}

	public static NSubject fromFile(String fileName, int flags) throws IOException {
		HNObjectByReference rhSubject = new HNObjectByReference();
		// The file name becomes a native string wrapper that has to be disposed. The outer finally
		// disposes it whether creation succeeds, fails, or wrapping throws.
		NStringWrapper hFileName = new NStringWrapper(fileName);
		try {
			// The status goes through checkUnchecked, then checkIO, then checkAll. The file and
			// stream factories use this chain and declare IOException. The memory factories use
			// plain NResult.check and declare no checked exception.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileN(hFileName.getHandle(), flags, rhSubject))));
			HNObject hSubject = rhSubject.getValue();
			try {
				// Handoff of ownership: after fromHandle returns, the local is set to null, so the
				// finally passes null to unref. If fromHandle throws, the local still holds the
				// new handle and unref gets it, so the native subject does not stay referenced by
				// no one.
				NSubject value = fromHandle(hSubject, NSubject.class);
				hSubject = null;
				return value;
			} finally {
				unref(hSubject);
			}
		} finally {
			hFileName.dispose();
		}
	}

	public static NSubject fromMemory(ByteBuffer buffer) {
		// The explicit check throws a NullPointerException that names the parameter, before any
		// native call or buffer access.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		try {
			// Only the bytes between position and limit are offered, through remaining(). For
			// example, position 10 and limit 110 give a size of 100. Flags are always 0 in this
			// overload.
			NResult.check(NSubjectCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, rSize, rhSubject));
			HNObject hSubject = rhSubject.getValue();
			try {
				NSubject value = fromHandle(hSubject, NSubject.class);
				hSubject = null;
				return value;
			} finally {
				unref(hSubject);
			}
		} finally {
			// Runs in finally, so the position moves forward by whatever rSize then holds, even
			// when creation or wrapping has failed. For example, if 100 bytes remain at position
			// 10 and the native side reports 60 consumed, the position becomes 70 and the last 40
			// bytes stay for the next read.
			buffer.position(buffer.position() + rSize.getValue().intValue());
		}
	}

	public static NSubject fromMemory(NBuffer buffer) {
		// Uses flags 0, like the other overloads without flags.
		return fromMemory(buffer, 0);
	}

	public static NSubject fromMemory(NBuffer buffer, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		// An NBuffer has no Java-side position here, so unlike the ByteBuffer overload nothing is
		// moved forward after the call.
		NResult.check(NSubjectCreateFromMemoryN(buffer.getHandle(), flags, rSize, rhSubject));
		HNObject hSubject = rhSubject.getValue();
		try {
			// The same null-then-unref handoff as in fromFile.
			NSubject value = fromHandle(hSubject, NSubject.class);
			hSubject = null;
			return value;
		} finally {
			unref(hSubject);
		}
	}

	public static NSubject fromStream(NStream stream) throws IOException {
		return fromStream(stream, 0);
	}

	public static NSubject fromStream(NStream stream, int flags) throws IOException {
		// The stream is checked for null before its handle is taken, so a missing stream fails in
		// Java instead of in native code.
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		// Same check chain as the file factories, which is why stream loading declares
		// IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStream(stream.getHandle(), flags, rhSubject))));
		HNObject hSubject = rhSubject.getValue();
		try {
			// The same handoff protects the new handle if wrapping throws.
			NSubject value = fromHandle(hSubject, NSubject.class);
			hSubject = null;
			return value;
		} finally {
			unref(hSubject);
		}
	}

	public static NSubject fromFile(String fileName, short formatOwner, short formatType) throws IOException {
		// Uses flags 0 and passes the format owner and type on unchanged.
		return fromFile(fileName, formatOwner, formatType, 0);
	}

	/**
	 * Follows the format-free fromFile step by step, except that the native call is told which
	 * format owner and type to use.
	 */
	public static NSubject fromFile(String fileName, short formatOwner, short formatType, int flags) throws IOException {
		HNObjectByReference rhSubject = new HNObjectByReference();
		NStringWrapper hFileName = new NStringWrapper(fileName);
		try {
			// The same three-stage status check as the format-free file factory.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileWithFormatN(hFileName.getHandle(), formatOwner, formatType, flags, rhSubject))));
			HNObject hSubject = rhSubject.getValue();
			try {
				NSubject value = fromHandle(hSubject, NSubject.class);
				hSubject = null;
				return value;
			} finally {
				unref(hSubject);
			}
		} finally {
			// The file name wrapper is freed here on every path, including when the native call or
			// the wrapping fails.
			hFileName.dispose();
		}
	}

	public static NSubject fromMemory(ByteBuffer buffer, short formatOwner, short formatType) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		try {
			// Same as the format-free ByteBuffer overload. Flags are 0 because this overload has
			// no flags parameter.
			NResult.check(NSubjectCreateFromMemoryWithFormat(buffer, new NativeSize(buffer.remaining()), formatOwner, formatType, 0, rSize, rhSubject));
			HNObject hSubject = rhSubject.getValue();
			try {
				NSubject value = fromHandle(hSubject, NSubject.class);
				hSubject = null;
				return value;
			} finally {
				unref(hSubject);
			}
		} finally {
			// Moves the caller's buffer forward by the reported size, on failure too, just as the
			// format-free overload does.
			buffer.position(buffer.position() + rSize.getValue().intValue());
		}
	}

	public static NSubject fromMemory(NBuffer buffer, short formatOwner, short formatType) {
		// Uses flags 0, like the other overloads without flags.
		return fromMemory(buffer, formatOwner, formatType, 0);
	}

	public static NSubject fromMemory(NBuffer buffer, short formatOwner, short formatType, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		NativeSizeByReference rSize = new NativeSizeByReference();
		// Passes the NBuffer handle with the explicit format. The reported size is not applied to
		// any caller-side cursor.
		NResult.check(NSubjectCreateFromMemoryWithFormatN(buffer.getHandle(), formatOwner, formatType, flags, rSize, rhSubject));
		HNObject hSubject = rhSubject.getValue();
		try {
			NSubject value = fromHandle(hSubject, NSubject.class);
			hSubject = null;
			return value;
		} finally {
			unref(hSubject);
		}
	}

	public static NSubject fromStream(NStream stream, short formatOwner, short formatType) throws IOException {
		// Uses flags 0.
		return fromStream(stream, formatOwner, formatType, 0);
	}

	public static NSubject fromStream(NStream stream, short formatOwner, short formatType, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference rhSubject = new HNObjectByReference();
		// The same three-stage check used by every stream and file factory.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStreamWithFormat(stream.getHandle(), formatOwner, formatType, flags, rhSubject))));
		HNObject hSubject = rhSubject.getValue();
		try {
			NSubject value = fromHandle(hSubject, NSubject.class);
			hSubject = null;
			return value;
		} finally {
			unref(hSubject);
		}
	}

	/**
	 * Callable only inside this class: by the public constructor and by the factory registered in
	 * the static block.
	 */
	private NSubject(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	public NSubject() {
		// create() runs before the superclass constructor receives the handle, and true is passed
		// as claimHandle for this new handle.
		this(create(), true);
	}

	/**
	 * The native side returns a string handle. This method converts it to a Java String and then
	 * frees it in finally, so the String is built before the handle is freed.
	 */
	public String getId() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(NSubjectGetId(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	public void setId(String value) {
		// The native string wrapper is disposed after the call whether the call succeeds or not.
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetIdN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	/**
	 * Turns the raw int into an NGender through NGender.get. The mapping of values is defined by
	 * NGender.
	 */
	public NGender getGender() {
		IntByReference rValue = new IntByReference();
		NResult.check(NSubjectGetGender(getHandle(), rValue));
		return NGender.get(rValue.getValue());
	}

	public void setGender(NGender value) {
		// Null is refused before the native call, because there is no int to unwrap from it.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetGender(getHandle(), value.getValue()));
	}

	/**
	 * Read-only here; the status is set on the native side.
	 */
	public NBiometricStatus getStatus() {
		IntByReference rValue = new IntByReference();
		NResult.check(NSubjectGetStatus(getHandle(), rValue));
		return NBiometricStatus.get(rValue.getValue());
	}

	/**
	 * Same convert-then-free sequence as getId, with the handle kept in a local so that the
	 * finally frees the same handle that was converted.
	 */
	public String getQueryString() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(NSubjectGetQueryString(getHandle(), rhValue));
		HNString hValue = rhValue.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	public void setQueryString(String value) {
		// Wrapped and disposed as in setId.
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetQueryStringN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	/**
	 * Wraps the handle with the four-argument fromHandle, passing two true flags, unlike the
	 * template getters, which use the two-argument form. The handoff is the same as in the
	 * factories.
	 */
	public NPropertyBag getStatistics() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectGetStatistics(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NPropertyBag value = fromHandle(hValue, true, true, NPropertyBag.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * A boolean property read through a BooleanByReference; setMultipleSubjects writes it back
	 * directly.
	 */
	public boolean isMultipleSubjects() {
		BooleanByReference rValue = new BooleanByReference();
		NResult.check(NSubjectIsMultipleSubjects(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setMultipleSubjects(boolean value) {
		NResult.check(NSubjectSetMultipleSubjects(getHandle(), value));
	}

	/**
	 * Unlike the getters that return wrappers, the local is never set to null here. So unref
	 * always receives the handle, after NError.get has used it.
	 */
	public Throwable getError() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectGetError(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			return NError.get(hValue);
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Returns the field built during construction. This applies to all nine collection getters
	 * below.
	 */
	public FingerCollection getFingers() {
		return fingers;
	}

	public FaceCollection getFaces() {
		return faces;
	}

	public IrisCollection getIrises() {
		return irises;
	}

	public PalmCollection getPalms() {
		return palms;
	}

	public VoiceCollection getVoices() {
		return voices;
	}

	public MissingFingerCollection getMissingFingers() {
		return missingFingers;
	}

	public MissingEyeCollection getMissingEyes() {
		return missingEyes;
	}

	public RelatedSubjectCollection getRelatedSubjects() {
		return relatedSubjects;
	}

	public MatchingResultCollection getMatchingResults() {
		return matchingResults;
	}

	/**
	 * Clears the subject in one native call. What gets reset is decided natively, and the Java
	 * collection fields stay the same objects.
	 */
	public void clear() {
		NResult.check(NSubjectClear(getHandle()));
	}

	/**
	 * Wraps the template handle with the same null-then-unref handoff as the factories.
	 */
	public NTemplate getTemplate() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectGetTemplate(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NTemplate value = fromHandle(hValue, NTemplate.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Each setTemplate overload goes to its own native and checks for null first. Which overload
	 * runs depends on the static type of the argument, not its runtime class.
	 */
	public void setTemplate(NTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplate(getHandle(), value.getHandle()));
	}

	public void setTemplate(ANTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// An AN template goes to the AN-specific native, not the generic NTemplate one.
		NResult.check(NSubjectSetTemplateAN(getHandle(), value.getHandle()));
	}

	public void setTemplate(FMRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// An FM record goes to its own native.
		NResult.check(NSubjectSetTemplateFM(getHandle(), value.getHandle()));
	}

	public void setTemplate(FIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// An FI record goes to its own native.
		NResult.check(NSubjectSetTemplateFI(getHandle(), value.getHandle()));
	}

	public void setTemplate(FCRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// An FC record goes to its own native.
		NResult.check(NSubjectSetTemplateFC(getHandle(), value.getHandle()));
	}

	public void setTemplate(IIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// An II record goes to its own native.
		NResult.check(NSubjectSetTemplateII(getHandle(), value.getHandle()));
	}

	public void setTemplate(CBEFFRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		// A CBEFF record goes to its own native.
		NResult.check(NSubjectSetTemplateCbeff(getHandle(), value.getHandle()));
	}

	/**
	 * Returns the current template as a buffer, with the same handoff as the other getters that
	 * wrap objects.
	 */
	public NBuffer getTemplateBuffer() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBuffer(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NBuffer value = fromHandle(hValue, NBuffer.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * version is required, and its short value is passed after the format owner and type.
	 */
	public NBuffer getTemplateBuffer(short formatOwner, short formatType, NVersion version) {
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBufferWithFormatEx(getHandle(), formatOwner, formatType, version.getValue(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NBuffer value = fromHandle(hValue, NBuffer.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Replaces the template from a buffer with no format given.
	 */
	public void setTemplateBuffer(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * Same as the buffer setter above, plus an explicit format owner and type.
	 */
	public void setTemplateBuffer(NBuffer value, short formatOwner, short formatType) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateBufferWithFormat(getHandle(), value.getHandle(), formatOwner, formatType));
	}

	/**
	 * The four strings are wrapped one by one inside nested try blocks. Every wrapper created so
	 * far is then disposed, in reverse order, even if a later wrapper or the native call throws.
	 * Only version is checked for null here.
	 */
	public ANTemplate toANTemplate(NVersion version, String tot, String dai, String ori, String tcn) {
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NStringWrapper hTot = new NStringWrapper(tot);
		try {
			NStringWrapper hDai = new NStringWrapper(dai);
			try {
				NStringWrapper hOri = new NStringWrapper(ori);
				try {
					NStringWrapper hTcn = new NStringWrapper(tcn);
					try {
						// The version is passed as the short from NVersion.getValue, and the four
						// strings as native handles.
						NResult.check(NSubjectToANTemplateN(getHandle(), version.getValue(), hTot.getHandle(), hDai.getHandle(), hOri.getHandle(), hTcn.getHandle(), rhValue));
						HNObject hValue = rhValue.getValue();
						try {
							// The record handle is given to fromHandle with the same handoff,
							// inside all four dispose blocks.
							ANTemplate value = fromHandle(hValue, ANTemplate.class);
							hValue = null;
							return value;
						} finally {
							unref(hValue);
						}
					} finally {
						hTcn.dispose();
					}
				} finally {
					hOri.dispose();
				}
			} finally {
				hDai.dispose();
			}
		} finally {
			hTot.dispose();
		}
	}

	/**
	 * standard and version are checked in that order, so when both are null the message names
	 * standard.
	 */
	public FCRecord toFCRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		// The enum goes over as its int value and the version as its short value.
		NResult.check(NSubjectToFCRecord(getHandle(), standard.getValue(), version.getValue(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			FCRecord value = fromHandle(hValue, FCRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Same checks, order and handoff as toFCRecord, for an FI record.
	 */
	public FIRecord toFIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectToFIRecord(getHandle(), standard.getValue(), version.getValue(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			FIRecord value = fromHandle(hValue, FIRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	public FMRecord toFMRecord(BDIFStandard standard, NVersion version) {
		// Uses flags 0.
		return toFMRecord(standard, version, 0);
	}

	public FMRecord toFMRecord(BDIFStandard standard, NVersion version, int flags) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		// The only conversion that passes flags through to its native.
		NResult.check(NSubjectToFMRecordEx(getHandle(), standard.getValue(), version.getValue(), flags, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			FMRecord value = fromHandle(hValue, FMRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Three null checks, in argument order. The minutia format goes to the native as its int
	 * value.
	 */
	public FMCRecord toFMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		if (minutiaFormat == null) {
			throw new NullPointerException("minutiaFormat");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectToFMCRecord(getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			FMCRecord value = fromHandle(hValue, FMCRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Same checks and handoff as the other conversions, for an II record.
	 */
	public IIRecord toIIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectToIIRecord(getHandle(), standard.getValue(), version.getValue(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			IIRecord value = fromHandle(hValue, IIRecord.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Maps the NObjectCollection hooks onto the per-finger natives. Each hook passes through
	 * whatever handle the base class supplies and returns the raw status code without checking it.
	 */
	public static final class FingerCollection extends NObjectCollection<NFinger> {

		/**
		 * Given the owner object, returns its finger collection. The cast fails with
		 * ClassCastException if the target is not an NSubject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getFingers();
			}
		}

		/**
		 * Package-private, so only NSubject creates it, once per subject, in a field initializer.
		 */
		FingerCollection(NSubject owner) {
			super(NFinger.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearFingers(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetFinger(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetFingerCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetFingerCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetFingerCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveFingerAt(handle, index);
		}

		/**
		 * The variant that fills a caller-supplied array throws. Bulk reads are offered only
		 * through getAllOutNative, which supportsGetAllOut declares.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFinger> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetFingers(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetFinger(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			// Appends with the Add native, which reports the new element's index through rIndex.
			return NSubjectAddFinger(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// The indexed addNative maps to Insert, so the item is placed at index and not at the
			// end.
			return NSubjectInsertFinger(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Neither range removal nor removal by value is offered. Only removal by index reaches
			// a native.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// Registering and removing change callbacks go to the finger-specific natives, and
			// supportsCollectionChanged declares that support.
			return NSubjectAddFingersCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemoveFingersCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Returns a new, stateless transform on each call.
			return new ObjectToCollection();
		}
	}

	/**
	 * The same mapping as FingerCollection, onto the face natives.
	 */
	public static final class FaceCollection extends NObjectCollection<NFace> {

		/**
		 * Returns the owner's face collection, and throws ClassCastException for targets that are
		 * not NSubject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getFaces();
			}
		}

		FaceCollection(NSubject owner) {
			super(NFace.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearFaces(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetFace(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetFaceCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetFaceCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetFaceCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveFaceAt(handle, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFace> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetFaces(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetFace(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			return NSubjectAddFace(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Indexed add means insert at that index.
			return NSubjectInsertFace(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal and removal by value are not offered for faces.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectAddFacesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemoveFacesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
	}

	/**
	 * The same mapping as FingerCollection, onto the iris natives.
	 */
	public static final class IrisCollection extends NObjectCollection<NIris> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				// Returns the owner's iris collection.
				return ((NSubject) target).getIrises();
			}
		}

		IrisCollection(NSubject owner) {
			super(NIris.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearIrises(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetIris(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetIrisCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetIrisCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetIrisCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveIrisAt(handle, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NIris> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetIrises(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetIris(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			return NSubjectAddIris(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Indexed add inserts at the given index.
			return NSubjectInsertIris(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal and removal by value are not offered for irises.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectAddIrisesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemoveIrisesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
	}

	/**
	 * The same mapping as FingerCollection, onto the palm natives.
	 */
	public static final class PalmCollection extends NObjectCollection<NPalm> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				// Returns the owner's palm collection.
				return ((NSubject) target).getPalms();
			}
		}

		PalmCollection(NSubject owner) {
			super(NPalm.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearPalms(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetPalm(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetPalmCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetPalmCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetPalmCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemovePalmAt(handle, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NPalm> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetPalms(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetPalm(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			return NSubjectAddPalm(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Indexed add inserts at the given index.
			return NSubjectInsertPalm(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal and removal by value are not offered for palms.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectAddPalmsCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemovePalmsCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
	}

	/**
	 * The same mapping as FingerCollection, onto the voice natives.
	 */
	public static final class VoiceCollection extends NObjectCollection<NVoice> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				// Returns the owner's voice collection.
				return ((NSubject) target).getVoices();
			}
		}

		VoiceCollection(NSubject owner) {
			super(NVoice.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearVoices(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetVoice(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetVoiceCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetVoiceCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetVoiceCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveVoiceAt(handle, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NVoice> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetVoices(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetVoice(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			return NSubjectAddVoice(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Indexed add inserts at the given index.
			return NSubjectInsertVoice(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal and removal by value are not offered for voices.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectAddVoicesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemoveVoicesCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
	}

	/**
	 * An enum collection of finger positions, held natively as ints. NFPosition is the element
	 * class given to the base for converting values.
	 */
	public static final class MissingFingerCollection extends NEnumCollection<NFPosition> {

		/**
		 * Declared protected, but the class is final, so in practice only code in this package
		 * creates it.
		 */
		protected MissingFingerCollection(NSubject owner) {
			super(NFPosition.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference rValue) {
			// Reads one position as an int. Conversion to NFPosition is left to the base class.
			return NSubjectGetMissingFinger(handle, index, rValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NFPosition> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			return NSubjectGetMissingFingers(handle, rarValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NSubjectSetMissingFinger(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int value) {
			// The single-value append throws. This class offers appends only through
			// addWithOutIndexNative, which reports the new index, and supportsAddWithOutIndex
			// declares that.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
			return NSubjectAddMissingFinger(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, int value) {
			// The indexed add maps to the Insert native.
			return NSubjectInsertMissingFinger(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
			// Removal by value is not offered, only removal by index.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingFingers(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetMissingFingerCapacity(handle, rValue);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetMissingFingerCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveMissingFingerAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetMissingFingerCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// No collection-changed natives exist for missing fingers, so both callback hooks
			// throw and supportsCollectionChanged is not overridden.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Throws, unlike the object collections, which give a transform back to their
			// collection.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * An enum collection of eye positions with the same rules as MissingFingerCollection, mapped
	 * onto the missing-eye natives.
	 */
	public static final class MissingEyeCollection extends NEnumCollection<NEPosition> {

		protected MissingEyeCollection(NSubject owner) {
			super(NEPosition.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference rValue) {
			// Reads one eye position as an int.
			return NSubjectGetMissingEye(handle, index, rValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NEPosition> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			return NSubjectGetMissingEyes(handle, rarValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NSubjectSetMissingEye(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, int value) {
			// The single-value append throws, and appends go through addWithOutIndexNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
			return NSubjectAddMissingEye(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, int value) {
			// The indexed add maps to the Insert native.
			return NSubjectInsertMissingEye(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
			// Removal by value is not offered.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingEyes(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetMissingEyeCapacity(handle, rValue);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetMissingEyeCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveMissingEyeAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetMissingEyeCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// There is no change-event support for missing eyes, so both callback hooks throw.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Throws, as in MissingFingerCollection.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Read-only. Only get, size and the get-all-out natives are used, and there are no capacity,
	 * set, add or remove hooks.
	 */
	public static final class MatchingResultCollection extends NObjectReadOnlyCollection<NMatchingResult> {

		protected MatchingResultCollection(NSubject owner) {
			super(NMatchingResult.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetMatchingResult(handle, index, rhValue);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetMatchingResultCount(handle, rValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NMatchingResult> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetMatchingResults(handle, rarhValues, rValueCount);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// No change events are offered for matching results.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean isCache() {
			// Returns false from isCache. No other collection in this class overrides isCache.
			return false;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Throws, as in the enum collections.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * RelatedSubjectCollection holds other NSubject objects, under the same rules as
	 * FingerCollection, with change events supported.
	 */
	public static final class RelatedSubjectCollection extends NObjectCollection<NSubject> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				// Returns the owner's related-subject collection, so the element type and the
				// owner type are both NSubject.
				return ((NSubject) target).getRelatedSubjects();
			}
		}

		RelatedSubjectCollection(NSubject owner) {
			super(NSubject.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearRelatedSubjects(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return NSubjectGetRelatedSubject(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetRelatedSubjectCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NSubjectSetRelatedSubjectCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return NSubjectGetRelatedSubjectCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveRelatedSubjectAt(handle, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSubject> values, int valuesLength) {
			// Throws. Bulk reads use getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			return NSubjectGetRelatedSubjects(handle, rarhValues, rValueCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NSubjectSetRelatedSubject(handle, index, hValue);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			return NSubjectAddRelatedSubject(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			// Indexed add inserts at the given index.
			return NSubjectInsertRelatedSubject(handle, index, hValue);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal and removal by value are not offered.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// Change callbacks go to the related-subject natives.
			return NSubjectAddRelatedSubjectsCollectionChanged(hObject, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			return NSubjectRemoveRelatedSubjectsCollectionChanged(hObject, hCallback);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Returns a new, stateless transform on each call.
			return new ObjectToCollection();
		}
	}

	/**
	 * Returns the NType for native subjects. It uses the same NSubjectTypeOf native as the static
	 * block, wraps the result with the four-argument fromHandle and two true flags, and uses the
	 * same null-then-unref handoff.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NSubjectTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

}
