/*
 * Reads a native array of string handles into Java strings. The two ownership flags decide what
 * dispose frees, so callers that do not own the block or the strings can still read them.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * Takes over a native block of native strings that a get-all call returned.
 */
public final class StringArray {

	private Pointer array;
	private final int count;
	private final boolean ownsArray;
	private final boolean ownsStrings;

	/**
	 * @param ownsArray dispose frees the block
	 * @param ownsStrings dispose frees the strings in the block (together with the block)
	 */
	public StringArray(Pointer array, int count, boolean ownsArray, boolean ownsStrings) {
		this.array = array;
		this.count = count;
		this.ownsArray = ownsArray;
		this.ownsStrings = ownsStrings;
	}

	public String[] getObjectArray() {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			// Each slot is one pointer wide and is read at index times Pointer.SIZE.
			values[i] = NTypes.toString(new HNString(array.getPointer((long) i * Pointer.SIZE)));
		}
		return values;
	}

	public void dispose() {
		if (ownsArray) {
			// When the strings are not owned, passing 0 frees only the block; when ownsArray is
			// false nothing is freed.
			NTypes.freeStringArray(array, ownsStrings ? count : 0);
		}
		array = null;
	}
}
