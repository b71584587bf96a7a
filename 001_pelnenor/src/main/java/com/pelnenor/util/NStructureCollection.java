/*
 * List of native structures in which each element crosses as a D. A write fills a fresh D from the
 * element and passes it to the hook. A read lets the hook fill a fresh D and converts it back.
 * Every D is disposed right after its call. The static helpers newData and fromBlock are shared
 * with NStructureArrayCollection.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A native collection of structures: each element crosses as a D made with D's no-arg
 * constructor and converted to and from T.
 */
public abstract class NStructureCollection<T, D extends NStructure<T>> extends NListBase<T> {

	/**
	 * Needs a public no-arg constructor, which newData calls.
	 */
	private final Class<D> dataClass;

	protected NStructureCollection(Class<T> elementClass, Class<D> dataClass, NObject owner) {
		super(owner);
		this.dataClass = dataClass;
	}

	protected int getNative(HNObject handle, int index, D value) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, NStructureArray<T, D> values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected int setNative(HNObject handle, int index, D value) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, D value) {
		throw new UnsupportedOperationException();
	}

	protected int addWithOutIndexNative(HNObject handle, D value, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int index, D value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public T get(int index) {
		D value = newData(dataClass);
		try {
			NResult.check(getNative(owner.getHandle(), index, value));
			// The T is taken out before dispose runs in the finally.
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	@Override
	public T set(int index, T element) {
		T old = get(index);
		D value = newData(dataClass, element);
		try {
			NResult.check(setNative(owner.getHandle(), index, value));
		} finally {
			value.dispose();
		}
		return old;
	}

	@Override
	public boolean add(T element) {
		D value = newData(dataClass, element);
		try {
			// Uses the add that reports an index when it is bound; the reported index is
			// discarded.
			NResult.check(supportsAddWithOutIndex() ? addWithOutIndexNative(owner.getHandle(), value, new IntByReference()) : addNative(owner.getHandle(), value));
		} finally {
			value.dispose();
		}
		return true;
	}

	@Override
	public void add(int index, T element) {
		D value = newData(dataClass, element);
		try {
			NResult.check(addNative(owner.getHandle(), index, value));
		} finally {
			value.dispose();
		}
	}

	@Override
	List<T> fromBlock(Pointer block, int count) {
		return fromBlock(dataClass, block, count);
	}

	static <T, D extends NStructure<T>> D newData(Class<D> dataClass) {
		try {
			// getConstructor finds only a public constructor; a missing or failing one becomes
			// IllegalStateException.
			return dataClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T, D extends NStructure<T>> D newData(Class<D> dataClass, T element) {
		D value = newData(dataClass);
		try {
			value.setObject(element);
		} catch (RuntimeException e) {
			value.dispose();
			throw e;
		}
		return value;
	}

	/**
	 * Copies each element of a native block of structures into a D, converts it and releases
	 * what it holds, then frees the block.
	 */
	static <T, D extends NStructure<T>> List<T> fromBlock(Class<D> dataClass, Pointer block, int count) {
		List<T> values = new ArrayList<T>(count);
		// A null block yields an empty list and nothing is freed.
		if (block == null) {
			return values;
		}
		try {
			for (int i = 0; i < count; i++) {
				D value = newData(dataClass);
				// Elements are packed at D's size, so with 12-byte structures element 2 spans
				// bytes 24 to 35.
				int size = (int) value.size();
				// Copies the element's bytes into D's own memory before the conversion.
				value.write(0, block.getByteArray((long) i * size, size), 0, size);
				try {
					values.add(value.getObject());
				} finally {
					value.dispose();
				}
			}
		} finally {
			// The block is freed even when a conversion fails.
			NResult.check(NFree(block));
		}
		return values;
	}
}
