/*
 * Presents a native asynchronous operation handle as a java.util.concurrent.Future. The static
 * block binds the natives and adds the class to NTypeMap with a factory, so a handle of this
 * native type can be wrapped by type. get first asks the native side for an error, and only when
 * there is none reads the result kind. getResult turns that kind into a Java value and calls
 * getResultClass for enum and array element typing. cancel never cancels and the timeout is never
 * used, so this Future only reads an operation's outcome.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A native asynchronous operation as a Future. get gives the operation's result: null for none,
 * an Integer or the constant of the enum registered for its native type, an object wrapper, a
 * String[] or an array of object wrappers (typed by their class when they share one); a failed
 * operation throws ExecutionException with the native error as its cause.
 */
public final class NAsyncOperation<V> extends NObject implements Future<V> {

	static {
		// Natives bind to the core library; the registered factory builds wrappers with
		// claimHandle false.
		Native.register(NAsyncOperation.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NAsyncOperationTypeOf(rhValue);
			}
		}, NAsyncOperation.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NAsyncOperation<Object>(handle, false);
			}
		});
	}

	/**
	 * Result kinds as the native side reports them. Any kind other than NV_NONE, NV_I32 and NV_OBJ
	 * reaches the array branch of getResult, and there anything but NV_STRS is read as an array of
	 * objects.
	 */
	private static final int NV_NONE = 0, NV_I32 = 4, NV_OBJ = 9, NV_STRS = 11;

	private static native int NAsyncOperationTypeOf(HNObjectByReference rhValue);

	private static native int NAsyncOperationIsDone(HNObject hOperation, IntByReference rValue);

	private static native int NAsyncOperationGetError(HNObject hOperation, HNObjectByReference rhError);

	private static native int NAsyncOperationGetResultKind(HNObject hOperation, IntByReference rKind);

	private static native int NAsyncOperationGetResultType(HNObject hOperation, HNObjectByReference rhType);

	private static native int NAsyncOperationGetResultInt(HNObject hOperation, IntByReference rValue);

	private static native int NAsyncOperationGetResultObject(HNObject hOperation, HNObjectByReference rhValue);

	private static native int NAsyncOperationGetResultArray(HNObject hOperation, PointerByReference rarValues, IntByReference rCount);

	/**
	 * Wraps an operation handle, taking over its reference; null for a null handle.
	 */
	@SuppressWarnings("unchecked")
	public static <V> NAsyncOperation<V> fromHandle(HNObject handle) {
		return fromHandle(handle, true, false, NAsyncOperation.class);
	}

	private NAsyncOperation(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Always returns false without acting, and isCancelled likewise always reports false.
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		IntByReference rValue = new IntByReference();
		NResult.check(NAsyncOperationIsDone(getHandle(), rValue));
		// Any nonzero flag counts as done.
		return rValue.getValue() != 0;
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		HNObjectByReference rhError = new HNObjectByReference();
		NResult.check(NAsyncOperationGetError(getHandle(), rhError));
		HNObject hError = rhError.getValue();
		try {
			if (hError != null) {
				// NError.get turns the error handle into a Throwable, which becomes the cause that
				// NCompletionHandler passes on to failed.
				throw new ExecutionException(NError.get(hError));
			}
		} finally {
			// The error handle's reference is dropped in finally, after NError.get has used it, on
			// both the throwing and the normal path.
			unref(hError);
		}
		IntByReference rKind = new IntByReference();
		// The kind is read only once no error was found.
		NResult.check(NAsyncOperationGetResultKind(getHandle(), rKind));
		@SuppressWarnings("unchecked")
		V value = (V) getResult(rKind.getValue());
		return value;
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
		// Never waits on its own: timeout and unit are ignored and the call is the same as get().
		return get();
	}

	private Object getResult(int kind) {
		switch (kind) {
		case NV_NONE:
			return null;
		case NV_I32:
			IntByReference rValue = new IntByReference();
			NResult.check(NAsyncOperationGetResultInt(getHandle(), rValue));
			Class<?> enumClass = getResultClass();
			// With a registered result type, the int maps to that enum's constant: value 1 with
			// result type NBiometricStatus gives NBiometricStatus.OK. Without a type it comes back
			// as a boxed Integer.
			return enumClass == null ? (Object) rValue.getValue() : NTypes.getEnum(rValue.getValue(), NTypes.getEnumMap(enumClass));
		case NV_OBJ:
			HNObjectByReference rhValue = new HNObjectByReference();
			NResult.check(NAsyncOperationGetResultObject(getHandle(), rhValue));
			HNObject hValue = rhValue.getValue();
			try {
				// The wrapper takes over the handle's reference. Nulling hValue keeps the finally
				// from dropping it again, while a throw from fromHandle leaves it set so the
				// reference is released.
				NObject value = fromHandle(hValue, true, true, NObject.class);
				hValue = null;
				return value;
			} finally {
				unref(hValue);
			}
		default:
			PointerByReference rarValues = new PointerByReference();
			IntByReference rCount = new IntByReference();
			NResult.check(NAsyncOperationGetResultArray(getHandle(), rarValues, rCount));
			// NV_STRS gives a String[]; every other array kind goes to getObjects.
			return kind == NV_STRS ? getStrings(rarValues.getValue(), rCount.getValue()) : getObjects(rarValues.getValue(), rCount.getValue());
		}
	}

	/**
	 * The class registered for the result's native type, when the operation gives one.
	 */
	private Class<?> getResultClass() {
		HNObjectByReference rhType = new HNObjectByReference();
		NResult.check(NAsyncOperationGetResultType(getHandle(), rhType));
		HNObject hType = rhType.getValue();
		try {
			// No result type gives null, which getObjects later treats as NObject.
			return hType == null ? null : NTypeMap.get(hType);
		} finally {
			unref(hType);
		}
	}

	private static String[] getStrings(Pointer array, int count) {
		// The strings are copied into a Java array before dispose releases the native block.
		StringArray values = new StringArray(array, count, true, true);
		try {
			return values.getObjectArray();
		} finally {
			values.dispose();
		}
	}

	private Object[] getObjects(Pointer array, int count) {
		NObjectArray<NObject> handles = new NObjectArray<NObject>(NObject.class, array, count);
		NObject[] values;
		try {
			values = handles.getObjectArray();
		} finally {
			handles.dispose();
		}
		// An empty array takes its class from the result type; otherwise the first element sets
		// it, and any element of another class widens it to NObject. Two NFace elements give
		// NFace[], while an NFace with an NFinger gives NObject[].
		Class<?> elementClass = count == 0 ? getResultClass() : values[0].getClass();
		for (NObject value : values) {
			if (value.getClass() != elementClass) {
				elementClass = NObject.class;
			}
		}
		// A null class (an empty array with no result type) falls back to NObject[]. The typed
		// array lets a caller cast the result to, say, NFace[].
		Object[] result = (Object[]) Array.newInstance(elementClass == null ? NObject.class : elementClass, count);
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}
}
