/*
 * List of native objects in which each element crosses as its handle. Writes pass NObject.toHandle
 * of the element, and reads wrap the returned handle as elementClass while claiming it. Bulk reads
 * arrive as a block that NObjectArray converts. Hooks a subclass leaves unbound throw
 * UnsupportedOperationException.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * A native collection of objects. Adding without an index goes through addWithOutIndexNative.
 */
public abstract class NObjectCollection<E extends NObject> extends NListBase<E> {

	private final Class<E> elementClass;

	protected NObjectCollection(Class<E> elementClass, NObject owner) {
		super(owner);
		this.elementClass = elementClass;
	}

	protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, NObjectArray<E> values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected int setNative(HNObject handle, int index, HNObject hValue) {
		throw new UnsupportedOperationException();
	}

	protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int index, HNObject hValue) {
		throw new UnsupportedOperationException();
	}

	protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public E get(int index) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(getNative(owner.getHandle(), index, rhValue));
		HNObject hValue = rhValue.getValue();
		// After fromHandle succeeds the wrapper owns the handle and hValue is cleared, so the
		// finally unrefs it only when wrapping threw.
		try {
			E value = NObject.fromHandle(hValue, true, true, elementClass);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	public E set(int index, E element) {
		// Reading the old element first returns it and makes an invalid index fail before
		// setNative runs.
		E value = get(index);
		NResult.check(setNative(owner.getHandle(), index, NObject.toHandle(element)));
		return value;
	}

	@Override
	public boolean add(E element) {
		// The index the native add reports is discarded.
		NResult.check(addWithOutIndexNative(owner.getHandle(), NObject.toHandle(element), new IntByReference()));
		return true;
	}

	@Override
	public void add(int index, E element) {
		NResult.check(addNative(owner.getHandle(), index, NObject.toHandle(element)));
	}

	@Override
	List<E> fromBlock(Pointer block, int count) {
		NObjectArray<E> values = new NObjectArray<E>(elementClass, block, count);
		try {
			// Arrays.asList gives a fixed-size list over the converted array, and dispose runs
			// whether or not the conversion threw.
			return Arrays.asList(values.getObjectArray());
		} finally {
			values.dispose();
		}
	}
}
