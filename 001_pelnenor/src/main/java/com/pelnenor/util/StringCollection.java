/*
 * Adapts a native string list to the List<String> that NListBase provides. A subclass overrides
 * only the native hooks its list supports; every hook it leaves alone throws
 * UnsupportedOperationException. Each write wraps the Java string in an NStringWrapper for the one
 * native call and disposes it in a finally block. Each read converts the returned native string
 * and then frees it. All calls go through the owner's handle, and every native result passes
 * NResult.check.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

/**
 * A native collection of strings.
 */
public abstract class StringCollection extends NListBase<String> {

	protected StringCollection(NObject owner) {
		super(owner);
	}

	/**
	 * Each default hook throws, so an operation whose hook a subclass does not override fails with
	 * UnsupportedOperationException.
	 */
	protected int getNative(HNObject handle, int index, HNStringByReference rhValue) {
		throw new UnsupportedOperationException();
	}

	protected int getAllNative(HNObject handle, StringArray values, int valuesLength) {
		throw new UnsupportedOperationException();
	}

	protected int setNative(HNObject handle, int index, HNString hValue) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, HNString hValue) {
		throw new UnsupportedOperationException();
	}

	protected int addWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	protected int addNative(HNObject handle, int index, HNString hValue) {
		throw new UnsupportedOperationException();
	}

	protected int removeWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String get(int index) {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(getNative(owner.getHandle(), index, rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			// Freed in finally, so the native string is released even when conversion throws.
			NTypes.free(rhValue.getValue());
		}
	}

	@Override
	public String set(int index, String element) {
		// Reading the old value first gives List.set its return value at the cost of one extra
		// native call; an out-of-range index fails here, before anything is written.
		String value = get(index);
		NStringWrapper hValue = new NStringWrapper(element);
		try {
			NResult.check(setNative(owner.getHandle(), index, hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
		return value;
	}

	@Override
	public boolean add(String element) {
		NStringWrapper hValue = new NStringWrapper(element);
		try {
			// When supportsAddWithOutIndex holds, the variant that reports an index is used and
			// that index is discarded; otherwise the plain addNative hook runs.
			NResult.check(supportsAddWithOutIndex() ? addWithOutIndexNative(owner.getHandle(), hValue.getHandle(), new IntByReference()) : addNative(owner.getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
		// Always true: the call either succeeds or has already thrown.
		return true;
	}

	@Override
	public void add(int index, String element) {
		NStringWrapper hValue = new NStringWrapper(element);
		try {
			NResult.check(addNative(owner.getHandle(), index, hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	@Override
	List<String> fromBlock(Pointer block, int count) {
		// Copies count native strings from the block into Java strings, then disposes the
		// StringArray; the returned list comes from Arrays.asList and is fixed-size.
		StringArray values = new StringArray(block, count, true, true);
		try {
			return Arrays.asList(values.getObjectArray());
		} finally {
			values.dispose();
		}
	}
}
