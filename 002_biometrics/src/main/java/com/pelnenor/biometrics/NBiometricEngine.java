/*
 * Wraps a native biometric engine reached through JNA, exposing enrollment, template creation,
 * identification, verification, gallery management, face detection and engine settings. Each
 * public operation passes the engine handle from getHandle() and the argument handles to a
 * matching native function, sends the returned code to NResult.check, and turns the out-parameter
 * into a Java value. Most operations come in three forms: a blocking call, an Async call that
 * returns an NAsyncOperation, and a callback form that registers a CompletionHandler together with
 * an attachment. A native handle received here is released in a finally block unless ownership has
 * passed to a wrapper, which the code marks by nulling the local. Settings are named properties
 * read and written through getProperty and setProperty inherited from NObject.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * Java face of one native engine object; every instance method forwards to native code through the
 * handle held by the NObject base.
 */
public class NBiometricEngine extends NObject {

	static {
		// Binds every private static native method below to the library named by
		// NBiometrics.NATIVE_LIBRARY; being in the static initializer, it runs before any native
		// call in this class can happen.
		Native.register(NBiometricEngine.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with NTypeMap under the native type that NBiometricEngineTypeOf
		// reports, so code that meets a handle of that type can wrap it as an NBiometricEngine;
		// the trailing class arguments are passed along with the registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				// Delegates to the native type query, writing the type handle into rhValue and
				// returning its result code.
				return NBiometricEngineTypeOf(rhValue);
			}
		}, NBiometricEngine.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle with claimHandle false, whereas the public constructor
				// passes true for a handle it has just created itself.
				return new NBiometricEngine(handle, false);
			}
		}, NSubject.class, NBiometricTask.class, NBiometricEngineTypes.class);
	}

	// ===========================================================
	// Private static native methods
	// ===========================================================

	private static native int NBiometricEngineTypeOf(HNObjectByReference rhValue);

	/**
	 * Every native function here returns an int result code, and real outputs come back through
	 * by-reference parameters; callers in this class always send that code to NResult.check before
	 * reading an output.
	 */
	private static native int NBiometricEngineCreate(HNObjectByReference rhValue);

	/**
	 * Blocking initialization of an already created engine handle.
	 */
	private static native int NBiometricEngineInitialize(HNObject hEngine);

	/**
	 * Async natives share one shape: they start the work and write a handle to an asynchronous
	 * operation into rhValue.
	 */
	private static native int NBiometricEngineInitializeAsync(HNObject hEngine, HNObjectByReference rhValue);

	/**
	 * operations is the int produced from an EnumSet by NTypes.getValue; hOtherSubject is optional
	 * at the Java level.
	 */
	private static native int NBiometricEngineCreateTask(HNObject hEngine, int operations, HNObject hSubject,
			HNObject hOtherSubject, HNObjectByReference rhValue);

	/**
	 * Runs a task built by NBiometricEngineCreateTask, with no separate output parameter.
	 */
	private static native int NBiometricEnginePerformTask(HNObject hEngine, HNObject hBiometricTask);

	private static native int NBiometricEnginePerformTaskAsync(HNObject hEngine, HNObject hBiometricTask,
			HNObjectByReference rhValue);

	/**
	 * The outcome of enrollment comes back as an int status in rResult, which the Java side maps
	 * to NBiometricStatus.
	 */
	private static native int NBiometricEngineEnroll(HNObject hEngine, HNObject hSubject, boolean checkForDuplicates,
			IntByReference rResult);

	private static native int NBiometricEngineEnrollAsync(HNObject hEngine, HNObject hSubject,
			boolean checkForDuplicates, HNObjectByReference rhValue);

	private static native int NBiometricEngineCreateTemplate(HNObject hEngine, HNObject hSubject, IntByReference rResult);

	private static native int NBiometricEngineCreateTemplateAsync(HNObject hEngine, HNObject hSubject,
			HNObjectByReference rhValue);

	private static native int NBiometricEngineIdentify(HNObject hEngine, HNObject hSubject, IntByReference rResult);

	private static native int NBiometricEngineIdentifyAsync(HNObject hEngine, HNObject hSubject,
			HNObjectByReference rhValue);

	private static native int NBiometricEngineVerify(HNObject hEngine, HNObject hSubject, IntByReference rResult);

	private static native int NBiometricEngineVerifyAsync(HNObject hEngine, HNObject hSubject,
			HNObjectByReference rhValue);

	/**
	 * The two-subject verification, reached from verify(subject, otherSubject) rather than from
	 * the one-subject verify.
	 */
	private static native int NBiometricEngineVerifyOffline(HNObject hEngine, HNObject hSubject, HNObject hOtherSubject,
			IntByReference rResult);

	private static native int NBiometricEngineVerifyOfflineAsync(HNObject hEngine, HNObject hSubject,
			HNObject hOtherSubject, HNObjectByReference rhValue);

	/**
	 * The subject is named by a native string handle, built on the Java side by NStringWrapper.
	 */
	private static native int NBiometricEngineDelete(HNObject hEngine, HNString hSubjectId, IntByReference rResult);

	private static native int NBiometricEngineDeleteAsync(HNObject hEngine, HNString hSubjectId,
			HNObjectByReference rhValue);

	/**
	 * Clear takes no subject and reports only a status.
	 */
	private static native int NBiometricEngineClear(HNObject hEngine, IntByReference rResult);

	private static native int NBiometricEngineClearAsync(HNObject hEngine, HNObjectByReference rhValue);

	private static native int NBiometricEngineGet(HNObject hEngine, HNObject hSubject, IntByReference rResult);

	private static native int NBiometricEngineGetAsync(HNObject hEngine, HNObject hSubject, HNObjectByReference rhValue);

	private static native int NBiometricEngineUpdate(HNObject hEngine, HNObject hSubject, IntByReference rResult);

	private static native int NBiometricEngineUpdateAsync(HNObject hEngine, HNObject hSubject,
			HNObjectByReference rhValue);

	/**
	 * Count comes back as a plain int, not as a status code.
	 */
	private static native int NBiometricEngineGetCount(HNObject hEngine, IntByReference rResult);

	private static native int NBiometricEngineGetCountAsync(HNObject hEngine, HNObjectByReference rhValue);

	/**
	 * Returns a native array of string handles in rarhValues along with its length in rValueCount;
	 * the caller must free that array.
	 */
	private static native int NBiometricEngineListIds(HNObject hEngine, PointerByReference rarhValues,
			IntByReference rValueCount);

	private static native int NBiometricEngineListIdsAsync(HNObject hEngine, HNObjectByReference rhValue);

	/**
	 * Same shape as ListIds, but the array holds subject object handles, released with unrefArray
	 * when not wrapped.
	 */
	private static native int NBiometricEngineList(HNObject hEngine, PointerByReference rarhValues,
			IntByReference rValueCount);

	private static native int NBiometricEngineListAsync(HNObject hEngine, HNObjectByReference rhValue);

	/**
	 * Writes a handle to the detected face result into rhValue.
	 */
	private static native int NBiometricEngineDetectFaces(HNObject hEngine, HNObject hImage, HNObjectByReference rhValue);

	private static native int NBiometricEngineDetectFacesAsync(HNObject hEngine, HNObject hImage,
			HNObjectByReference rhValue);

	// ===========================================================
	// Private static methods
	// ===========================================================

	private static HNObject create() {
		// Allocates a new native engine and returns its raw handle; if the result check fails, no
		// handle is returned to the caller.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineCreate(rhValue));
		return rhValue.getValue();
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		// Queries the native type descriptor of this class and wraps it as an NType.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// If fromHandle throws, hValue is still set and the finally block releases it.
			NType value = fromHandle(hValue, true, true, NType.class);
			// Clearing the local marks that the NType wrapper now owns the handle, so the finally
			// block does not release it a second time.
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	// ===========================================================
	// Protected constructors
	// ===========================================================

	protected NBiometricEngine(HNObject handle, boolean claimHandle) {
		// Shared by the factory registered in the static initializer (claimHandle false) and the
		// public constructor (claimHandle true).
		super(handle, claimHandle);
	}

	// ===========================================================
	// Public constructors
	// ===========================================================

	public NBiometricEngine() {
		// create() is evaluated before the object is built, so a failed native creation leaves no
		// half-built engine behind.
		this(create(), true);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public final void initialize() {
		// Blocking form; the result code goes to NResult.check, which is the only error handling
		// here.
		NResult.check(NBiometricEngineInitialize(getHandle()));
	}

	/**
	 * Starts initialization and returns the native operation wrapped as NAsyncOperation<Void>; the
	 * same ownership hand-off as in nativeTypeOf keeps the operation handle from leaking if
	 * wrapping fails.
	 */
	public final NAsyncOperation<Void> initializeAsync() {
		HNObjectByReference rHValue = new HNObjectByReference();
		NResult.check(NBiometricEngineInitializeAsync(getHandle(), rHValue));
		HNObject hValue = rHValue.getValue();
		try {
			NAsyncOperation<Void> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Convenience form that passes null as the second subject.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject) {
		return createTask(operations, subject, null);
	}

	/**
	 * Unlike most methods here, neither subject is null-checked; both go through toHandle, so a
	 * null subject is passed straight to native code.
	 */
	public final NBiometricTask createTask(EnumSet<NBiometricOperation> operations, NSubject subject,
			NSubject otherSubject) {
		// Only operations is rejected up front, with the parameter name as the message, before any
		// native call.
		if (operations == null) {
			throw new NullPointerException("operations");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		// NTypes.getValue turns the enum set into the single int that the native function expects
		// for the operations argument.
		NResult.check(NBiometricEngineCreateTask(getHandle(), NTypes.getValue(operations), toHandle(subject),
				toHandle(otherSubject), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// Wraps the new task handle as NBiometricTask; on failure the finally block releases
			// the raw handle.
			NBiometricTask value = fromHandle(hValue, NBiometricTask.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking execution of a task; the task must be non-null because its handle is read directly.
	 */
	public final void performTask(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		NResult.check(NBiometricEnginePerformTask(getHandle(), biometricTask.getHandle()));
	}

	/**
	 * Non-blocking task execution whose operation completes with an NBiometricTask result.
	 */
	public final NAsyncOperation<NBiometricTask> performTaskAsync(NBiometricTask biometricTask) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricTask> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback form: the native async operation is handed to NCompletionHandler.register with the
	 * caller's attachment and handler, and nothing is returned.
	 */
	public final <A> void performTask(NBiometricTask biometricTask, A attachment,
			CompletionHandler<NBiometricTask, ? super A> handler) {
		if (biometricTask == null) {
			throw new NullPointerException("biometricTask");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEnginePerformTaskAsync(getHandle(), biometricTask.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// Once registration succeeds, the registration owns the handle; clearing hValue stops
			// the finally block from releasing it, and if register throws, the handle is released.
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Enrolls with checkForDuplicates set to false.
	 */
	public final NBiometricStatus enroll(NSubject subject) {
		return enroll(subject, false);
	}

	/**
	 * Blocking enroll; the native int status is mapped to the enum through NBiometricStatus.get.
	 */
	public final NBiometricStatus enroll(NSubject subject, boolean checkForDuplicates) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineEnroll(getHandle(), subject.getHandle(), checkForDuplicates, rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async enroll with checkForDuplicates defaulting to false, the same default as the blocking
	 * overload.
	 */
	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject) {
		return enrollAsync(subject, false);
	}

	public final NAsyncOperation<NBiometricStatus> enrollAsync(NSubject subject, boolean checkForDuplicates) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), checkForDuplicates, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback enroll that defaults checkForDuplicates to false and delegates to the four-argument
	 * form.
	 */
	public final <A> void enroll(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		enroll(subject, false, attachment, handler);
	}

	/**
	 * Same native call as enrollAsync, but the operation handle goes to a completion handler
	 * instead of being returned.
	 */
	public final <A> void enroll(NSubject subject, boolean checkForDuplicates, A attachment,
			CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineEnrollAsync(getHandle(), subject.getHandle(), checkForDuplicates, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking template creation for the subject; only the status is returned.
	 */
	public final NBiometricStatus createTemplate(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineCreateTemplate(getHandle(), subject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async form of createTemplate with the usual wrap-or-release handling of the operation
	 * handle.
	 */
	public final NAsyncOperation<NBiometricStatus> createTemplateAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback form of createTemplate; the attachment is passed unchanged to the handler
	 * registration.
	 */
	public final <A> void createTemplate(NSubject subject, A attachment,
			CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineCreateTemplateAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking identification of one subject, with the status as its only return value.
	 */
	public final NBiometricStatus identify(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineIdentify(getHandle(), subject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async identify; the operation's result type is NBiometricStatus.
	 */
	public final NAsyncOperation<NBiometricStatus> identifyAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback identify; a null subject is rejected before any native call is made.
	 */
	public final <A> void identify(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineIdentifyAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * One-subject verify maps to NBiometricEngineVerify; the two-subject overload below uses a
	 * different native function.
	 */
	public final NBiometricStatus verify(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineVerify(getHandle(), subject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async one-subject verify with the usual handle hand-off to NAsyncOperation.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback one-subject verify, registering the operation handle with the completion handler.
	 */
	public final <A> void verify(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Two-subject verify; both subjects are required and are sent to
	 * NBiometricEngineVerifyOffline.
	 */
	public final NBiometricStatus verify(NSubject subject, NSubject otherSubject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineVerifyOffline(getHandle(), subject.getHandle(), otherSubject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async two-subject verify; both null checks run before the native call, so an invalid
	 * argument never starts an operation.
	 */
	public final NAsyncOperation<NBiometricStatus> verifyAsync(NSubject subject, NSubject otherSubject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(),
				rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback two-subject verify, following the same checks and registration as the other
	 * callback forms.
	 */
	public final <A> void verify(NSubject subject, NSubject otherSubject, A attachment,
			CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		if (otherSubject == null) {
			throw new NullPointerException("otherSubject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineVerifyOfflineAsync(getHandle(), subject.getHandle(), otherSubject.getHandle(),
				rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * The subject id is converted to a native string handle, which lives only for the length of
	 * the native call.
	 */
	public final NBiometricStatus delete(String subjectId) {
		IntByReference rResult = new IntByReference();
		NStringWrapper hSubjectId = new NStringWrapper(subjectId);
		try {
			NResult.check(NBiometricEngineDelete(getHandle(), hSubjectId.getHandle(), rResult));
			return NBiometricStatus.get(rResult.getValue());
		} finally {
			// The string wrapper is disposed whether the native call succeeds or the check fails.
			hSubjectId.dispose();
		}
	}

	/**
	 * Two nested finally blocks: the inner one releases an unwrapped operation handle, and the
	 * outer one disposes the string wrapper.
	 */
	public final NAsyncOperation<NBiometricStatus> deleteAsync(String subjectId) {
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		NStringWrapper hSubjectId = new NStringWrapper(subjectId);
		try {
			HNObjectByReference rhValue = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), hSubjectId.getHandle(), rhValue));
			HNObject hValue = rhValue.getValue();
			try {
				NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
				hValue = null;
				return value;
			} finally {
				unref(hValue);
			}
		} finally {
			// The id wrapper is disposed as soon as the async call returns, not when the operation
			// later completes.
			hSubjectId.dispose();
		}
	}

	/**
	 * Callback delete with the same nesting: the handler registration takes the operation handle,
	 * and the id wrapper is disposed after the call.
	 */
	public final <A> void delete(String subjectId, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subjectId == null) {
			throw new NullPointerException("subjectId");
		}
		NStringWrapper hSubjectId = new NStringWrapper(subjectId);
		try {
			HNObjectByReference rhValue = new HNObjectByReference();
			NResult.check(NBiometricEngineDeleteAsync(getHandle(), hSubjectId.getHandle(), rhValue));
			HNObject hValue = rhValue.getValue();
			try {
				NCompletionHandler.register(hValue, attachment, handler);
				hValue = null;
			} finally {
				unref(hValue);
			}
		} finally {
			hSubjectId.dispose();
		}
	}

	/**
	 * Blocking clear of the engine's stored subjects, returning the mapped status.
	 */
	public final NBiometricStatus clear() {
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineClear(getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async clear; it takes no argument, so there is no null check.
	 */
	public final NAsyncOperation<NBiometricStatus> clearAsync() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback clear, registering the operation handle with the supplied handler and attachment.
	 */
	public final <A> void clear(A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineClearAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking get for the given subject; only the status is returned here.
	 */
	public final NBiometricStatus get(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineGet(getHandle(), subject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async get with the usual wrap-or-release of the operation handle.
	 */
	public final NAsyncOperation<NBiometricStatus> getAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback form of get, registering the handle with the completion handler.
	 */
	public final <A> void get(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineGetAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking update of the given subject, returning the mapped status.
	 */
	public final NBiometricStatus update(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineUpdate(getHandle(), subject.getHandle(), rResult));
		return NBiometricStatus.get(rResult.getValue());
	}

	/**
	 * Async update; a null subject is rejected before the native call.
	 */
	public final NAsyncOperation<NBiometricStatus> updateAsync(NSubject subject) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NBiometricStatus> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback update, following the same registration pattern as the other callback forms.
	 */
	public final <A> void update(NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		if (subject == null) {
			throw new NullPointerException("subject");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineUpdateAsync(getHandle(), subject.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Returns the native count as is, with no status mapping.
	 */
	public final int getCount() {
		IntByReference rResult = new IntByReference();
		NResult.check(NBiometricEngineGetCount(getHandle(), rResult));
		return rResult.getValue();
	}

	/**
	 * Async count; the operation completes with a boxed Integer.
	 */
	public final NAsyncOperation<Integer> getCountAsync() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<Integer> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback count, registering the operation with a handler typed for Integer results.
	 */
	public final <A> void getCount(A attachment, CompletionHandler<Integer, ? super A> handler) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineGetCountAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Copies the native id list into a Java String array and makes sure the native array is freed
	 * on every path.
	 */
	public final String[] listIds() {
		PointerByReference rarhValues = new PointerByReference();
		IntByReference rValueCount = new IntByReference();
		NResult.check(NBiometricEngineListIds(getHandle(), rarhValues, rValueCount));
		Pointer arhValues = rarhValues.getValue();
		int valueCount = rValueCount.getValue();
		try {
			// From here StringArray owns the native array, so the locals are cleared: with three
			// ids, valueCount goes from 3 to 0 and arhValues becomes null, leaving nothing for the
			// outer finally to free twice.
			StringArray values = new StringArray(arhValues, valueCount, true, true);
			arhValues = null;
			valueCount = 0;
			try {
				return values.getObjectArray();
			} finally {
				// The StringArray wrapper is disposed after its Java array has been taken as the
				// return value.
				values.dispose();
			}
		} finally {
			// Frees the native array only if StringArray was never built, because otherwise both
			// locals were already cleared.
			NTypes.freeStringArray(arhValues, valueCount);
		}
	}

	/**
	 * Async id listing; the operation completes with a String array.
	 */
	public final NAsyncOperation<String[]> listIdsAsync() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<String[]> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback id listing, registering the operation handle with the handler.
	 */
	public final <A> void listIds(A attachment, CompletionHandler<String[], ? super A> handler) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineListIdsAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Same ownership pattern as listIds, but the elements are subject handles wrapped as NSubject
	 * objects.
	 */
	public final NSubject[] list() {
		PointerByReference rarhValues = new PointerByReference();
		IntByReference rValueCount = new IntByReference();
		NResult.check(NBiometricEngineList(getHandle(), rarhValues, rValueCount));
		Pointer arhValues = rarhValues.getValue();
		int valueCount = rValueCount.getValue();
		try {
			NObjectArray<NSubject> values = new NObjectArray<NSubject>(NSubject.class, arhValues, valueCount);
			arhValues = null;
			valueCount = 0;
			try {
				return values.getObjectArray();
			} finally {
				values.dispose();
			}
		} finally {
			// If the NObjectArray wrapper could not be built, every element handle is released
			// with unrefArray; after a successful hand-off, the count of 0 makes this release
			// nothing.
			unrefArray(arhValues, valueCount);
		}
	}

	/**
	 * Async subject listing; the operation completes with an NSubject array.
	 */
	public final NAsyncOperation<NSubject[]> listAsync() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NSubject[]> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback subject listing, registering the operation handle with the handler.
	 */
	public final <A> void list(A attachment, CompletionHandler<NSubject[], ? super A> handler) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineListAsync(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Blocking face detection on an image; the result handle is wrapped as NFace, or released if
	 * wrapping fails.
	 */
	public final NFace detectFaces(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFaces(getHandle(), image.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NFace value = fromHandle(hValue, NFace.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Async face detection with the usual null check on the image.
	 */
	public final NAsyncOperation<NFace> detectFacesAsync(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NAsyncOperation<NFace> value = NAsyncOperation.fromHandle(hValue);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Callback face detection, registering the operation handle with the handler.
	 */
	public final <A> void detectFaces(NImage image, A attachment, CompletionHandler<NFace, ? super A> handler) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NBiometricEngineDetectFacesAsync(getHandle(), image.getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NCompletionHandler.register(hValue, attachment, handler);
			hValue = null;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Timeout is stored natively as a Long and converted through NTypes.toDuration; setTimeout
	 * applies the matching NTypes.toNativeDuration, so the two accessors convert in opposite
	 * directions.
	 */
	public final long getTimeout() {
		return NTypes.toDuration((Long) getProperty("Timeout", Long.class));
	}

	public final void setTimeout(long value) {
		setProperty("Timeout", Long.class, NTypes.toNativeDuration(value));
	}

	/**
	 * Getters with a primitive return type unbox the property value, so a null from getProperty
	 * would raise NullPointerException on the cast and unboxing.
	 */
	public final int getMaximalThreadCount() {
		return (Integer) getProperty("MaximalThreadCount", Integer.class);
	}

	public final void setMaximalThreadCount(int value) {
		setProperty("MaximalThreadCount", Integer.class, value);
	}

	/**
	 * Object-typed properties are returned as is, so a null property value comes back as null
	 * rather than raising an exception.
	 */
	public final NBiographicDataSchema getBiographicDataSchema() {
		return (NBiographicDataSchema) getProperty("BiographicDataSchema", NBiographicDataSchema.class);
	}

	public final void setBiographicDataSchema(NBiographicDataSchema value) {
		setProperty("BiographicDataSchema", NBiographicDataSchema.class, value);
	}

	/**
	 * The selected gallery id is a plain string property, read and written under one key.
	 */
	public final String getSelectedGalleryId() {
		return (String) getProperty("SelectedGalleryId", String.class);
	}

	public final void setSelectedGalleryId(String value) {
		setProperty("SelectedGalleryId", String.class, value);
	}

	/**
	 * Template format property, cast from the generic getProperty result to
	 * BiometricTemplateFormat.
	 */
	public final BiometricTemplateFormat getBiometricTemplateFormat() {
		return (BiometricTemplateFormat) getProperty("BiometricTemplateFormat", BiometricTemplateFormat.class);
	}

	public final void setBiometricTemplateFormat(BiometricTemplateFormat value) {
		setProperty("BiometricTemplateFormat", BiometricTemplateFormat.class, value);
	}

	/**
	 * Keys with a "Fingers." prefix group the finger settings; the string must match the native
	 * property name exactly.
	 */
	public final boolean isFingersDeterminePatternClass() {
		return (Boolean) getProperty("Fingers.DeterminePatternClass", Boolean.class);
	}

	public final void setFingersDeterminePatternClass(boolean value) {
		setProperty("Fingers.DeterminePatternClass", Boolean.class, value);
	}

	/**
	 * The key spells "Nfiq" in mixed case while the method names use "NFIQ"; the key string, not
	 * the method name, is what reaches native code.
	 */
	public final boolean isFingersCalculateNFIQ() {
		return (Boolean) getProperty("Fingers.CalculateNfiq", Boolean.class);
	}

	public final void setFingersCalculateNFIQ(boolean value) {
		setProperty("Fingers.CalculateNfiq", Boolean.class, value);
	}

	public final boolean isFingersFastExtraction() {
		return (Boolean) getProperty("Fingers.FastExtraction", Boolean.class);
	}

	public final void setFingersFastExtraction(boolean value) {
		setProperty("Fingers.FastExtraction", Boolean.class, value);
	}

	/**
	 * Template size is an enum-valued property shared in form with the Faces, Irises and Palms
	 * template-size accessors, each under its own prefix.
	 */
	public final NTemplateSize getFingersTemplateSize() {
		return (NTemplateSize) getProperty("Fingers.TemplateSize", NTemplateSize.class);
	}

	public final void setFingersTemplateSize(NTemplateSize value) {
		setProperty("Fingers.TemplateSize", NTemplateSize.class, value);
	}

	/**
	 * Byte-typed thresholds are limited by the Java byte range of -128 to 127 as seen from this
	 * side.
	 */
	public final byte getFingersQualityThreshold() {
		return (Byte) getProperty("Fingers.QualityThreshold", Byte.class);
	}

	public final void setFingersQualityThreshold(byte value) {
		setProperty("Fingers.QualityThreshold", Byte.class, value);
	}

	public final boolean isFingersReturnBinarizedImage() {
		return (Boolean) getProperty("Fingers.ReturnBinarizedImage", Boolean.class);
	}

	public final void setFingersReturnBinarizedImage(boolean value) {
		setProperty("Fingers.ReturnBinarizedImage", Boolean.class, value);
	}

	public final boolean isFingersReturnRidgeSkeletonImage() {
		return (Boolean) getProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class);
	}

	public final void setFingersReturnRidgeSkeletonImage(boolean value) {
		setProperty("Fingers.ReturnRidgeSkeletonImage", Boolean.class, value);
	}

	/**
	 * Integer-typed property; the value is boxed to Integer for setProperty.
	 */
	public final int getFingersMinimalMinutiaCount() {
		return (Integer) getProperty("Fingers.MinimalMinutiaCount", Integer.class);
	}

	public final void setFingersMinimalMinutiaCount(int value) {
		setProperty("Fingers.MinimalMinutiaCount", Integer.class, value);
	}

	/**
	 * Rotation limits are float properties, and the same shape repeats for irises and palms.
	 */
	public final float getFingersMaximalRotation() {
		return (Float) getProperty("Fingers.MaximalRotation", Float.class);
	}

	public final void setFingersMaximalRotation(float value) {
		setProperty("Fingers.MaximalRotation", Float.class, value);
	}

	/**
	 * Matching speed is an enum property, set separately for each modality key prefix.
	 */
	public final NMatchingSpeed getFingersMatchingSpeed() {
		return (NMatchingSpeed) getProperty("Fingers.MatchingSpeed", NMatchingSpeed.class);
	}

	public final void setFingersMatchingSpeed(NMatchingSpeed value) {
		setProperty("Fingers.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Keys with a "Faces." prefix group the face settings, used among others by detectFaces and
	 * face templates.
	 */
	public final boolean isFacesCreateThumbnailImage() {
		return (Boolean) getProperty("Faces.CreateThumbnailImage", Boolean.class);
	}

	public final void setFacesCreateThumbnailImage(boolean value) {
		setProperty("Faces.CreateThumbnailImage", Boolean.class, value);
	}

	/**
	 * Width for thumbnails as an int property, stored under its own key.
	 */
	public final int getFacesThumbnailImageWidth() {
		return (Integer) getProperty("Faces.ThumbnailImageWidth", Integer.class);
	}

	public final void setFacesThumbnailImageWidth(int value) {
		setProperty("Faces.ThumbnailImageWidth", Integer.class, value);
	}

	public final int getFacesMinimalInterOcularDistance() {
		return (Integer) getProperty("Faces.MinimalInterOcularDistance", Integer.class);
	}

	public final void setFacesMinimalInterOcularDistance(int value) {
		setProperty("Faces.MinimalInterOcularDistance", Integer.class, value);
	}

	/**
	 * Face confidence threshold, a byte property like the other thresholds.
	 */
	public final byte getFacesConfidenceThreshold() {
		return (Byte) getProperty("Faces.ConfidenceThreshold", Byte.class);
	}

	public final void setFacesConfidenceThreshold(byte value) {
		setProperty("Faces.ConfidenceThreshold", Byte.class, value);
	}

	/**
	 * Roll and yaw limits are separate float properties.
	 */
	public final float getFacesMaximalRoll() {
		return (Float) getProperty("Faces.MaximalRoll", Float.class);
	}

	public final void setFacesMaximalRoll(float value) {
		setProperty("Faces.MaximalRoll", Float.class, value);
	}

	public final float getFacesMaximalYaw() {
		return (Float) getProperty("Faces.MaximalYaw", Float.class);
	}

	public final void setFacesMaximalYaw(float value) {
		setProperty("Faces.MaximalYaw", Float.class, value);
	}

	public final boolean isFacesDetectAllFeaturePoints() {
		return (Boolean) getProperty("Faces.DetectAllFeaturePoints", Boolean.class);
	}

	public final void setFacesDetectAllFeaturePoints(boolean value) {
		setProperty("Faces.DetectAllFeaturePoints", Boolean.class, value);
	}

	public final boolean isFacesDetectBaseFeaturePoints() {
		return (Boolean) getProperty("Faces.DetectBaseFeaturePoints", Boolean.class);
	}

	public final void setFacesDetectBaseFeaturePoints(boolean value) {
		setProperty("Faces.DetectBaseFeaturePoints", Boolean.class, value);
	}

	public final boolean isFacesDetermineGender() {
		return (Boolean) getProperty("Faces.DetermineGender", Boolean.class);
	}

	public final void setFacesDetermineGender(boolean value) {
		setProperty("Faces.DetermineGender", Boolean.class, value);
	}

	public final boolean isFacesDetectProperties() {
		return (Boolean) getProperty("Faces.DetectProperties", Boolean.class);
	}

	public final void setFacesDetectProperties(boolean value) {
		setProperty("Faces.DetectProperties", Boolean.class, value);
	}

	public final boolean isFacesRecognizeExpression() {
		return (Boolean) getProperty("Faces.RecognizeExpression", Boolean.class);
	}

	public final void setFacesRecognizeExpression(boolean value) {
		setProperty("Faces.RecognizeExpression", Boolean.class, value);
	}

	/**
	 * The getter and setter for one setting need not be adjacent; isFacesRecognizeEmotion pairs
	 * with setFacesRecognizeEmotion further down, through the shared key string.
	 */
	public final boolean isFacesRecognizeEmotion() {
		return (Boolean) getProperty("Faces.RecognizeEmotion", Boolean.class);
	}

	/**
	 * Setter for the DetermineAge key; its getter follows directly below.
	 */
	public final void setFacesDetermineAge(boolean value) {
		setProperty("Faces.DetermineAge", Boolean.class, value);
	}

	public final boolean isFacesDetermineAge() {
		return (Boolean) getProperty("Faces.DetermineAge", Boolean.class);
	}

	public final void setFacesRecognizeEmotion(boolean value) {
		setProperty("Faces.RecognizeEmotion", Boolean.class, value);
	}

	public final NTemplateSize getFacesTemplateSize() {
		return (NTemplateSize) getProperty("Faces.TemplateSize", NTemplateSize.class);
	}

	public final void setFacesTemplateSize(NTemplateSize value) {
		setProperty("Faces.TemplateSize", NTemplateSize.class, value);
	}

	public final byte getFacesQualityThreshold() {
		return (Byte) getProperty("Faces.QualityThreshold", Byte.class);
	}

	public final void setFacesQualityThreshold(byte value) {
		setProperty("Faces.QualityThreshold", Byte.class, value);
	}

	/**
	 * Liveness threshold getter; its setter comes after the LivenessMode pair, and both use the
	 * "Faces.LivenessThreshold" key.
	 */
	public final byte getFacesLivenessThreshold() {
		return (Byte) getProperty("Faces.LivenessThreshold", Byte.class);
	}

	/**
	 * Liveness mode is an enum property, separate from the byte threshold.
	 */
	public final void setFacesLivenessMode(NLivenessMode value) {
		setProperty("Faces.LivenessMode", NLivenessMode.class, value);
	}

	public final NLivenessMode getFacesLivenessMode() {
		return (NLivenessMode) getProperty("Faces.LivenessMode", NLivenessMode.class);
	}

	public final void setFacesLivenessThreshold(byte value) {
		setProperty("Faces.LivenessThreshold", Byte.class, value);
	}

	/**
	 * Blink timeout is a raw Integer property with no NTypes duration conversion, unlike
	 * getTimeout.
	 */
	public final int getFacesLivenessBlinkTimeout() {
		return (Integer) getProperty("Faces.LivenessBlinkTimeout", Integer.class);
	}

	public final void setFacesLivenessBlinkTimeout(int value) {
		setProperty("Faces.LivenessBlinkTimeout", Integer.class, value);
	}

	public final NMatchingSpeed getFacesMatchingSpeed() {
		return (NMatchingSpeed) getProperty("Faces.MatchingSpeed", NMatchingSpeed.class);
	}

	public final void setFacesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Faces.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Token image width is an int property, separate from the thumbnail width.
	 */
	public final int getFacesTokenImageWidth() {
		return (Integer) getProperty("Faces.TokenImageWidth", Integer.class);
	}

	public final void setFacesTokenImageWidth(int value) {
		setProperty("Faces.TokenImageWidth", Integer.class, value);
	}

	public final byte getFacesTokenQualityThreshold() {
		return (Byte) getProperty("Faces.TokenQualityThreshold", Byte.class);
	}

	public final void setFacesTokenQualityThreshold(byte value) {
		setProperty("Faces.TokenQualityThreshold", Byte.class, value);
	}

	/**
	 * Boolean property under its own "Faces." key.
	 */
	public final boolean isFacesCheckIcaoCompliance() {
		return (Boolean) getProperty("Faces.CheckIcaoCompliance", Boolean.class);
	}

	public final void setFacesCheckIcaoCompliance(boolean value) {
		setProperty("Faces.CheckIcaoCompliance", Boolean.class, value);
	}

	/**
	 * Keys with an "Irises." prefix group the iris settings.
	 */
	public final boolean isIrisesFastExtraction() {
		return (Boolean) getProperty("Irises.FastExtraction", Boolean.class);
	}

	public final void setIrisesFastExtraction(boolean value) {
		setProperty("Irises.FastExtraction", Boolean.class, value);
	}

	public final NTemplateSize getIrisesTemplateSize() {
		return (NTemplateSize) getProperty("Irises.TemplateSize", NTemplateSize.class);
	}

	public final void setIrisesTemplateSize(NTemplateSize value) {
		setProperty("Irises.TemplateSize", NTemplateSize.class, value);
	}

	public final byte getIrisesQualityThreshold() {
		return (Byte) getProperty("Irises.QualityThreshold", Byte.class);
	}

	public final void setIrisesQualityThreshold(byte value) {
		setProperty("Irises.QualityThreshold", Byte.class, value);
	}

	public final NMatchingSpeed getIrisesMatchingSpeed() {
		return (NMatchingSpeed) getProperty("Irises.MatchingSpeed", NMatchingSpeed.class);
	}

	public final void setIrisesMatchingSpeed(NMatchingSpeed value) {
		setProperty("Irises.MatchingSpeed", NMatchingSpeed.class, value);
	}

	public final float getIrisesMaximalRotation() {
		return (Float) getProperty("Irises.MaximalRotation", Float.class);
	}

	public final void setIrisesMaximalRotation(float value) {
		setProperty("Irises.MaximalRotation", Float.class, value);
	}

	/**
	 * Keys with a "Palms." prefix group the palm settings, which mirror the finger settings for
	 * template size, threshold, images, rotation and speed.
	 */
	public final NTemplateSize getPalmsTemplateSize() {
		return (NTemplateSize) getProperty("Palms.TemplateSize", NTemplateSize.class);
	}

	public final void setPalmsTemplateSize(NTemplateSize value) {
		setProperty("Palms.TemplateSize", NTemplateSize.class, value);
	}

	public final byte getPalmsQualityThreshold() {
		return (Byte) getProperty("Palms.QualityThreshold", Byte.class);
	}

	public final void setPalmsQualityThreshold(byte value) {
		setProperty("Palms.QualityThreshold", Byte.class, value);
	}

	public final boolean isPalmsReturnBinarizedImage() {
		return (Boolean) getProperty("Palms.ReturnBinarizedImage", Boolean.class);
	}

	public final void setPalmsReturnBinarizedImage(boolean value) {
		setProperty("Palms.ReturnBinarizedImage", Boolean.class, value);
	}

	public final boolean isPalmsReturnRidgeSkeletonImage() {
		return (Boolean) getProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class);
	}

	public final void setPalmsReturnRidgeSkeletonImage(boolean value) {
		setProperty("Palms.ReturnRidgeSkeletonImage", Boolean.class, value);
	}

	public final float getPalmsMaximalRotation() {
		return (Float) getProperty("Palms.MaximalRotation", Float.class);
	}

	public final void setPalmsMaximalRotation(float value) {
		setProperty("Palms.MaximalRotation", Float.class, value);
	}

	public final NMatchingSpeed getPalmsMatchingSpeed() {
		return (NMatchingSpeed) getProperty("Palms.MatchingSpeed", NMatchingSpeed.class);
	}

	public final void setPalmsMatchingSpeed(NMatchingSpeed value) {
		setProperty("Palms.MatchingSpeed", NMatchingSpeed.class, value);
	}

	/**
	 * Voice file size limit is a Long property passed without any unit conversion.
	 */
	public final long getVoicesMaximalLoadedFileSize() {
		return (Long) getProperty("Voices.MaximalLoadedFileSize", Long.class);
	}

	public final void setVoicesMaximalLoadedFileSize(long value) {
		setProperty("Voices.MaximalLoadedFileSize", Long.class, value);
	}

	/**
	 * Keys with a "Voices." prefix hold boolean voice switches.
	 */
	public final boolean isVoicesUniquePhrasesOnly() {
		return (Boolean) getProperty("Voices.UniquePhrasesOnly", Boolean.class);
	}

	public final void setVoicesUniquePhrasesOnly(boolean value) {
		setProperty("Voices.UniquePhrasesOnly", Boolean.class, value);
	}

	public final boolean isVoicesExtractTextDependentFeatures() {
		return (Boolean) getProperty("Voices.ExtractTextDependentFeatures", Boolean.class);
	}

	public final void setVoicesExtractTextDependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextDependentFeatures", Boolean.class, value);
	}

	public final boolean isVoicesExtractTextIndependentFeatures() {
		return (Boolean) getProperty("Voices.ExtractTextIndependentFeatures", Boolean.class);
	}

	public final void setVoicesExtractTextIndependentFeatures(boolean value) {
		setProperty("Voices.ExtractTextIndependentFeatures", Boolean.class, value);
	}

	/**
	 * Keys with a "Matching." prefix control how match results are produced for identify and
	 * verify.
	 */
	public final boolean isMatchingWithDetails() {
		return (Boolean) getProperty("Matching.WithDetails", Boolean.class);
	}

	public final void setMatchingWithDetails(boolean value) {
		setProperty("Matching.WithDetails", Boolean.class, value);
	}

	/**
	 * Int limit on the number of results, stored under "Matching.MaximalResultCount".
	 */
	public final int getMatchingMaximalResultCount() {
		return (Integer) getProperty("Matching.MaximalResultCount", Integer.class);
	}

	public final void setMatchingMaximalResultCount(int value) {
		setProperty("Matching.MaximalResultCount", Integer.class, value);
	}

	/**
	 * Boolean flag stored under "Matching.FirstResultOnly", read and written as a boxed Boolean.
	 */
	public final boolean isMatchingFirstResultOnly() {
		return (Boolean) getProperty("Matching.FirstResultOnly", Boolean.class);
	}

	public final void setMatchingFirstResultOnly(boolean value) {
		setProperty("Matching.FirstResultOnly", Boolean.class, value);
	}

	/**
	 * Matching threshold is an int property, unlike the byte-typed quality thresholds.
	 */
	public final int getMatchingThreshold() {
		return (Integer) getProperty("Matching.Threshold", Integer.class);
	}

	/**
	 * Any int is forwarded as is; this setter does no range check on the Java side.
	 */
	public final void setMatchingThreshold(int value) {
		setProperty("Matching.Threshold", Integer.class, value);
	}

}
