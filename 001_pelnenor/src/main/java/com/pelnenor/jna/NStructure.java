/*
 * Base for fixed-size native structures: subclasses define the byte layout in doGetObject and
 * doSetObject, and can release held native content in doDisposeContent.
 */
package com.pelnenor.jna;

import com.sun.jna.Memory;

/**
 * Native memory in the layout of a native structure, converted to and from a Java value of type
 * T. Passed to natives as a pointer.
 */
public abstract class NStructure<T> extends Memory {

	private boolean disposed;

	protected NStructure(int size) {
		super(size);
		// Zero-filling makes any field that is never set read back as 0.
		clear();
	}

	public T getObject() {
		return doGetObject();
	}

	public void setObject(T value) {
		doSetObject(value);
	}

	/**
	 * Releases what the structure's content holds (once) and the memory.
	 */
	@Override
	public void dispose() {
		// The flag limits content release to one run even when dispose is called again.
		if (!disposed) {
			disposed = true;
			doDisposeContent();
		}
		super.dispose();
	}

	protected abstract T doGetObject();

	protected abstract void doSetObject(T value);

	protected void doDisposeContent() {
	}
}
