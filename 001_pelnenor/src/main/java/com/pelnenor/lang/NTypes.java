/*
 * Helpers that carry values across the native boundary. Strings are read as UTF-8 from HNString
 * handles and freed through NCore, and blocks of strings are freed entry by entry. NEnum sets are
 * or-ed into flag ints, and native ints are looked up back to enum constants. Durations pass
 * through as millisecond longs. The enum lookup is built once per enum class with getEnumMap and
 * then handed to getEnum for every value read.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNString;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between Java values and their native forms.
 */
public final class NTypes {

	/**
	 * Options of every native library of the SDK: strings cross as UTF-8.
	 */
	public static final Map<String, ?> API_OPTIONS = Collections.singletonMap(Library.OPTION_STRING_ENCODING, "UTF-8");

	/**
	 * Gives the collection that an owner object holds.
	 */
	public interface TargetTransform {
		Object transform(NObject target);
	}

	public static String toString(HNString hValue) {
		// Null for a null handle or a handle with no pointer; otherwise reads the zero-terminated
		// string at offset 0 as UTF-8.
		return hValue == null || hValue.getPointer() == null ? null : hValue.getPointer().getString(0, "UTF-8");
	}

	public static void free(HNString hValue) {
		// Handles with no pointer are skipped, so freeing an absent string is not an error and
		// NStringFree is never called for it.
		if (hValue != null && hValue.getPointer() != null) {
			NResult.check(NCore.NStringFree(hValue));
		}
	}

	/**
	 * Frees count native strings of a native block and then the block.
	 */
	public static void freeStringArray(Pointer array, int count) {
		if (array == null) {
			return;
		}
		// Entry i sits i pointer widths into the block, so with 8-byte pointers entry 2 is at
		// offset 16; the long cast keeps that offset from overflowing int.
		for (int i = 0; i < count; i++) {
			free(new HNString(array.getPointer((long) i * Pointer.SIZE)));
		}
		NResult.check(NCore.NFree(array));
	}

	/**
	 * The flags of a set, or-ed together.
	 */
	public static <E extends Enum<E>> int getValue(EnumSet<E> values) {
		int value = 0;
		// An empty set gives 0, and flags 1 and 4 give 5; the cast needs every constant to
		// implement NEnum.
		for (E e : values) {
			value |= ((NEnum) e).getValue();
		}
		return value;
	}

	/**
	 * Maps each native value of an NEnum enum to its first constant.
	 */
	public static <E> Map<Integer, E> getEnumMap(Class<E> enumClass) {
		Map<Integer, E> lookup = new HashMap<Integer, E>();
		for (E e : enumClass.getEnumConstants()) {
			// putIfAbsent keeps the constant declared first when two constants share a value.
			lookup.putIfAbsent(((NEnum) e).getValue(), e);
		}
		return lookup;
	}

	/**
	 * The constant of a native value, or null for a value the enum does not know.
	 */
	public static <E> E getEnum(int value, Map<Integer, E> lookup) {
		return lookup.get(value);
	}

	/**
	 * Durations cross in milliseconds; an unset one reads 0.
	 */
	public static long toDuration(Long value) {
		return value == null ? 0 : value;
	}

	public static Long toNativeDuration(long value) {
		return value;
	}

	private NTypes() {
	}
}
