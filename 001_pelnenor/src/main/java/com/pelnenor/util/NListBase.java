/*
 * Adapts AbstractList to a native collection reached through an owner object's handle, which is
 * fetched on every call rather than stored. Size, removal, capacity and bulk reads go through
 * hooks declared here, while the element-type subclasses add their own get, set and add. For
 * change events, the first listener registers one native callback for the collection. Each native
 * change then becomes an NCollectionChangeEvent whose items come from fromBlock, and removing the
 * last listener unregisters the callback.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Callback;
import com.sun.jna.CallbackReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the native collections share: a java.util.List over a collection that the owner's native
 * object holds, read and changed through protected hooks that subclasses bind to natives. A hook
 * a subclass does not bind throws UnsupportedOperationException; the supports* answers tell which
 * optional ways are bound. Where change events are supported, listeners are told of each change.
 */
abstract class NListBase<E> extends AbstractList<E> {

	static {
		// Binds NFree in the NCore library; subclasses in this package use it to free the blocks
		// they read.
		Native.register(NListBase.class, NCore.NATIVE_LIBRARY);
	}

	static native int NFree(Pointer pValue);

	/**
	 * The native collection-changed callback: the owner object, the action, the index, and a block
	 * of the items concerned that fromBlock takes over.
	 */
	private interface CollectionChangedCallback extends Callback {
		/**
		 * items holds count elements, and hOwner is the native object that owns the changed
		 * collection.
		 */
		void invoke(HNObject hOwner, int action, int index, Pointer items, int count);
	}

	protected final NObject owner;

	/**
	 * Copy-on-write, so the callback iterates a snapshot and listeners may add or remove listeners
	 * while being notified.
	 */
	private final List<NCollectionChangeListener<E>> listeners = new CopyOnWriteArrayList<NCollectionChangeListener<E>>();

	/**
	 * Registered while there are listeners; held here so that it is not collected.
	 */
	private CollectionChangedCallback callback;

	NListBase(NObject owner) {
		this.owner = owner;
	}

	/**
	 * The elements of a block that getAllOutNative returned; releases the block and what its
	 * elements hold.
	 */
	abstract List<E> fromBlock(Pointer block, int count);

	protected int sizeNative(HNObject handle, IntByReference rValue) {
		throw new UnsupportedOperationException();
	}

	protected int getCapacityNative(HNObject handle, IntByReference rValue) {
		throw new UnsupportedOperationException();
	}

	protected int setCapacityNative(HNObject handle, int value) {
		throw new UnsupportedOperationException();
	}

	protected int removeNative(HNObject handle, int index) {
		throw new UnsupportedOperationException();
	}

	protected int removeRangeNative(HNObject handle, int index, int count) {
		throw new UnsupportedOperationException();
	}

	protected int clearNative(HNObject handle) {
		throw new UnsupportedOperationException();
	}

	protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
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

	protected boolean supportsCollectionChanged() {
		return false;
	}

	@Override
	public int size() {
		IntByReference rValue = new IntByReference();
		NResult.check(sizeNative(owner.getHandle(), rValue));
		return rValue.getValue();
	}

	public int getCapacity() {
		IntByReference rValue = new IntByReference();
		NResult.check(getCapacityNative(owner.getHandle(), rValue));
		return rValue.getValue();
	}

	public void setCapacity(int value) {
		NResult.check(setCapacityNative(owner.getHandle(), value));
	}

	@Override
	public E remove(int index) {
		// Read before removal so the element can be returned, at the cost of one extra native
		// call.
		E value = get(index);
		NResult.check(removeNative(owner.getHandle(), index));
		return value;
	}

	@Override
	public void clear() {
		// Goes to the native clear in one call instead of AbstractList's element-by-element
		// removal through removeRange.
		NResult.check(clearNative(owner.getHandle()));
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		if (supportsRemoveRange()) {
			// toIndex is exclusive, so fromIndex 2 and toIndex 5 remove 3 elements starting at
			// index 2.
			NResult.check(removeRangeNative(owner.getHandle(), fromIndex, toIndex - fromIndex));
		} else {
			// Removing from the highest index down keeps the indices still to be removed in place:
			// 4, then 3, then 2.
			for (int i = toIndex - 1; i >= fromIndex; i--) {
				remove(i);
			}
		}
	}

	/**
	 * With getAllOutNative bound, all elements come in one native call.
	 */
	@Override
	public Object[] toArray() {
		return supportsGetAllOut() ? getAllOut().toArray() : super.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return supportsGetAllOut() ? getAllOut().toArray(a) : super.toArray(a);
	}

	/**
	 * The first listener registers the native callback; a collection without change events
	 * throws UnsupportedOperationException.
	 */
	public synchronized void addCollectionChangeListener(NCollectionChangeListener<E> listener) {
		if (!supportsCollectionChanged()) {
			throw new UnsupportedOperationException();
		}
		// Synchronized with removeCollectionChangeListener, so only the step from no listeners to
		// one registers the callback.
		if (listeners.isEmpty()) {
			CollectionChangedCallback value = new CollectionChangedCallback() {
				@Override
				@SuppressWarnings("unchecked")
				public void invoke(HNObject hOwner, int action, int index, Pointer items, int count) {
					// The owner is wrapped without claiming its handle, and transform finds the
					// collection it holds. The listeners notified are that collection's, not
					// necessarily this instance's.
					NObject target = NObject.fromHandle(hOwner, false, true, NObject.class);
					NListBase<E> collection = (NListBase<E>) getObjectToCollection().transform(target);
					// fromBlock takes over the items block; an unknown action number leaves
					// getAction null.
					NCollectionChangeEvent<E> event = new NCollectionChangeEvent<E>(NCollectionChangeEvent.Action.get(action), index, collection.fromBlock(items, count));
					for (NCollectionChangeListener<E> l : collection.listeners) {
						l.collectionChanged(event);
					}
				}
			};
			// callback is stored only after registration succeeds. If registration fails,
			// listeners stays empty and the next add tries again.
			NResult.check(addCollectionChangedNative(owner.getHandle(), new HNCallback(CallbackReference.getFunctionPointer(value))));
			callback = value;
		}
		listeners.add(listener);
	}

	/**
	 * Removing the last listener unregisters the native callback.
	 */
	public synchronized void removeCollectionChangeListener(NCollectionChangeListener<E> listener) {
		// Removing a listener that was never added does nothing; only the removal that empties the
		// list unregisters.
		if (listeners.remove(listener) && listeners.isEmpty()) {
			// The same callback object yields the same function pointer that was registered.
			NResult.check(removeCollectionChangedNative(owner.getHandle(), new HNCallback(CallbackReference.getFunctionPointer(callback))));
			callback = null;
		}
	}

	private List<E> getAllOut() {
		PointerByReference rarValues = new PointerByReference();
		IntByReference rValueCount = new IntByReference();
		NResult.check(getAllOutNative(owner.getHandle(), rarValues, rValueCount));
		// fromBlock takes over the returned block together with its count.
		return fromBlock(rarValues.getValue(), rValueCount.getValue());
	}
}
