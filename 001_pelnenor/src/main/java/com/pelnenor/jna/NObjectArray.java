/*
 * Turns a native array of object handles into Java wrappers. getObjectArray moves each slot's
 * reference into a wrapper and nulls the slot. dispose releases any slots left and frees the
 * block, so it is needed whether or not getObjectArray ran.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

import java.lang.reflect.Array;

/**
 * Takes over a native block of object handles that a get-all call returned, and the references
 * the handles carry.
 */
public final class NObjectArray<T> {

	private final Class<T> cls;
	private Pointer array;
	private final int count;

	public NObjectArray(Class<T> cls, Pointer array, int count) {
		this.cls = cls;
		this.array = array;
		this.count = count;
	}

	/**
	 * Wraps every handle; each wrapper takes the handle's reference, so its slot is cleared and
	 * dispose releases only what was not wrapped.
	 */
	@SuppressWarnings("unchecked")
	public T[] getObjectArray() {
		T[] values = (T[]) Array.newInstance(cls, count);
		for (int i = 0; i < count; i++) {
			long offset = (long) i * Pointer.SIZE;
			values[i] = NObject.fromHandle(new HNObject(array.getPointer(offset)), true, true, cls);
			// Because the slot is cleared right after its wrapper is made, a failure on a later
			// slot leaves dispose releasing only the handles not yet wrapped.
			array.setPointer(offset, null);
		}
		return values;
	}

	public void dispose() {
		// unrefArray skips null slots and then frees the block.
		NObject.unrefArray(array, count);
		array = null;
	}
}
