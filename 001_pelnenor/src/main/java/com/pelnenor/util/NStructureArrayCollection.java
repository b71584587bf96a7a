/*
 * List of lists over a two-level native collection. The outer size is the size of the base
 * collection, and each inner view sends its base index with every native hook. Every element read
 * or written goes through a fresh D that is disposed right after the native call, while bulk reads
 * use NStructureCollection.fromBlock. Hooks a subclass leaves unbound throw
 * UnsupportedOperationException, and the supports* answers choose between the native bulk paths
 * and element-by-element ones.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.AbstractList;
import java.util.List;

/**
 * Native collections of structures, one for each element of a base collection (for example the
 * vertices of each segment). get(baseIndex) is a List view whose operations call the hooks with
 * that base index; elements cross as in NStructureCollection.
 */
public abstract class NStructureArrayCollection<T, D extends NStructure<T>, B> extends AbstractList<List<T>> {

	protected final NObject owner;
	private final Class<D> dataClass;
	/**
	 * Consulted only for the outer size.
	 */
	private final NStructureCollection<B, ?> baseCollection;

	protected NStructureArrayCollection(Class<T> elementClass, Class<D> dataClass, NObject owner, NStructureCollection<B, ?> baseCollection) {
		this.owner = owner;
		this.dataClass = dataClass;
		this.baseCollection = baseCollection;
	}

	protected int getNative(HNObject handle, int baseIndex, int index, D value) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, int baseIndex, NStructureArray<T, D> values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected int getAllOutNative(HNObject handle, int baseIndex, PointerByReference rarValues, IntByReference rValueCount) {
		throw new UnsupportedOperationException();
	}

	protected int setNative(HNObject handle, int baseIndex, int index, D value) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int baseIndex, D value) {
		throw new UnsupportedOperationException();
	}

	protected int addWithOutIndexNative(HNObject handle, int baseIndex, D value, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int baseIndex, int index, D value) {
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

	protected int sizeNative(HNObject handle, int baseIndex, IntByReference rValue) {
		throw new UnsupportedOperationException();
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

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsAddWithOutIndex() {
		return false;
	}

	protected boolean supportsRemoveRange() {
		return false;
	}

	@Override
	public int size() {
		// Follows the base collection's size at each call.
		return baseCollection.size();
	}

	@Override
	public List<T> get(int baseIndex) {
		// Returns a new view on each call, holding only the index, which is not checked here.
		return new Elements(baseIndex);
	}

	private final class Elements extends AbstractList<T> {

		/**
		 * Sent with every hook call, so get(2).get(0) reads element 0 of the list at base index 2.
		 */
		private final int baseIndex;

		Elements(int baseIndex) {
			this.baseIndex = baseIndex;
		}

		@Override
		public int size() {
			IntByReference rValue = new IntByReference();
			NResult.check(sizeNative(owner.getHandle(), baseIndex, rValue));
			return rValue.getValue();
		}

		@Override
		public T get(int index) {
			// getNative fills this D, and it is converted before dispose runs in the finally.
			D value = NStructureCollection.newData(dataClass);
			try {
				NResult.check(getNative(owner.getHandle(), baseIndex, index, value));
				return value.getObject();
			} finally {
				value.dispose();
			}
		}

		@Override
		public T set(int index, T element) {
			// Reading first returns the old element and makes an invalid index fail before
			// setNative runs.
			T old = get(index);
			D value = NStructureCollection.newData(dataClass, element);
			try {
				NResult.check(setNative(owner.getHandle(), baseIndex, index, value));
			} finally {
				value.dispose();
			}
			return old;
		}

		@Override
		public boolean add(T element) {
			D value = NStructureCollection.newData(dataClass, element);
			try {
				// Uses the add that reports an index when it is bound; the reported index is
				// discarded.
				NResult.check(supportsAddWithOutIndex() ? addWithOutIndexNative(owner.getHandle(), baseIndex, value, new IntByReference()) : addNative(owner.getHandle(), baseIndex, value));
			} finally {
				value.dispose();
			}
			return true;
		}

		@Override
		public void add(int index, T element) {
			D value = NStructureCollection.newData(dataClass, element);
			try {
				NResult.check(addNative(owner.getHandle(), baseIndex, index, value));
			} finally {
				value.dispose();
			}
		}

		@Override
		public T remove(int index) {
			T old = get(index);
			NResult.check(removeNative(owner.getHandle(), baseIndex, index));
			return old;
		}

		@Override
		public void clear() {
			NResult.check(clearNative(owner.getHandle(), baseIndex));
		}

		@Override
		protected void removeRange(int fromIndex, int toIndex) {
			if (supportsRemoveRange()) {
				// toIndex is exclusive, so fromIndex 1 and toIndex 4 remove 3 elements starting at
				// index 1.
				NResult.check(removeRangeNative(owner.getHandle(), baseIndex, fromIndex, toIndex - fromIndex));
			} else {
				// Removes from the highest index down so that the lower indices still to be
				// removed stay valid.
				for (int i = toIndex - 1; i >= fromIndex; i--) {
					remove(i);
				}
			}
		}

		@Override
		public Object[] toArray() {
			// With getAllOutNative bound, the whole inner list arrives in one native call.
			return supportsGetAllOut() ? getAllOut().toArray() : super.toArray();
		}

		@Override
		public <A> A[] toArray(A[] a) {
			return supportsGetAllOut() ? getAllOut().toArray(a) : super.toArray(a);
		}

		private List<T> getAllOut() {
			PointerByReference rarValues = new PointerByReference();
			IntByReference rValueCount = new IntByReference();
			NResult.check(getAllOutNative(owner.getHandle(), baseIndex, rarValues, rValueCount));
			// fromBlock copies each structure out and then frees the block.
			return NStructureCollection.fromBlock(dataClass, rarValues.getValue(), rValueCount.getValue());
		}
	}
}
