/*
 * Read-only list of native objects. Single reads and bulk blocks are wrapped as elementClass,
 * claiming the handles the natives return. isCache is passed to every fromHandle call, so a
 * subclass can override it to change whether wrappers are reused.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * A native collection of objects that Java only reads; changing it throws
 * UnsupportedOperationException. With isCache false each read makes new wrappers.
 */
public abstract class NObjectReadOnlyCollection<E extends NObject> extends NListBase<E> {

	private final Class<E> elementClass;

	protected NObjectReadOnlyCollection(Class<E> elementClass, NObject owner) {
		super(owner);
		this.elementClass = elementClass;
	}

	protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, NObjectArray<E> values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected boolean isCache() {
		return true;
	}

	@Override
	public E get(int index) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(getNative(owner.getHandle(), index, rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// hValue is cleared once the wrapper owns it, so the finally unrefs only a handle that
			// no wrapper took.
			E value = NObject.fromHandle(hValue, true, isCache(), elementClass);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	@Override
	List<E> fromBlock(Pointer block, int count) {
		List<E> values = new ArrayList<E>(count);
		try {
			for (int i = 0; i < count; i++) {
				long offset = (long) i * Pointer.SIZE;
				values.add(NObject.fromHandle(new HNObject(block.getPointer(offset)), true, isCache(), elementClass));
				// Clearing the slot after its wrapper has claimed the handle means unrefArray,
				// which runs even when wrapping fails, is left only with the handles not yet
				// taken.
				block.setPointer(offset, null);
			}
		} finally {
			NObject.unrefArray(block, count);
		}
		return values;
	}
}
