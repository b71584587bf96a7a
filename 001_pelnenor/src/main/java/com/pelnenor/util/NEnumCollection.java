/*
 * List of NEnum constants stored natively as ints. Writes send getValue of the element, and reads
 * map the int back through a lookup built once from the element class. Subclasses bind only the
 * native hooks they support; the rest throw UnsupportedOperationException. Bulk reads arrive as an
 * int block that fromBlock converts and then frees.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A native collection of the values of an NEnum enum.
 */
public abstract class NEnumCollection<E> extends NListBase<E> {

	/**
	 * Maps each native value to the first constant that has it; built once by the constructor.
	 */
	private final Map<Integer, E> lookup;

	protected NEnumCollection(Class<E> elementClass, NObject owner) {
		super(owner);
		this.lookup = NTypes.getEnumMap(elementClass);
	}

	protected int getNative(HNObject handle, int index, IntByReference rValue) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, NEnumArray<E> values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected int setNative(HNObject handle, int index, int value) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int value) {
		throw new UnsupportedOperationException();
	}

	protected int addWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int index, int value) {
		throw new UnsupportedOperationException();
	}

	protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public E get(int index) {
		IntByReference rValue = new IntByReference();
		NResult.check(getNative(owner.getHandle(), index, rValue));
		// A value the enum does not know comes back as null instead of failing.
		return NTypes.getEnum(rValue.getValue(), lookup);
	}

	@Override
	public E set(int index, E element) {
		// The old value is read first so it can be returned, and an invalid index fails here
		// before anything changes.
		E value = get(index);
		NResult.check(setNative(owner.getHandle(), index, ((NEnum) element).getValue()));
		return value;
	}

	@Override
	public boolean add(E element) {
		int value = ((NEnum) element).getValue();
		// Uses the add that reports an index when it is bound; the reported index is discarded.
		NResult.check(supportsAddWithOutIndex() ? addWithOutIndexNative(owner.getHandle(), value, new IntByReference()) : addNative(owner.getHandle(), value));
		return true;
	}

	@Override
	public void add(int index, E element) {
		NResult.check(addNative(owner.getHandle(), index, ((NEnum) element).getValue()));
	}

	@Override
	List<E> fromBlock(Pointer block, int count) {
		List<E> values = new ArrayList<E>(count);
		// A null block gives an empty list; otherwise the block is freed once its count ints have
		// been read.
		if (block != null) {
			for (int value : block.getIntArray(0, count)) {
				values.add(NTypes.getEnum(value, lookup));
			}
			NResult.check(NFree(block));
		}
		return values;
	}
}
