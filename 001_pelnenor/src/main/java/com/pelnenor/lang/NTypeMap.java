/*
 * A registry from native type addresses to Java classes. add only queues an entry; lookup later
 * calls each queued typeOf once to learn its address. find walks an object's type chain
 * most-derived first. When the exact type is unregistered, it initializes related classes so their
 * static blocks can register more types, then retries.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Links native types to the Java classes that stand for them: object wrappers, enums and
 * structures. Classes register in their static initializer; a native type is looked up (by calling
 * its typeOf) only when first needed. Related classes are classes whose objects the registering
 * class hands out; they are loaded when a native type is met that no loaded class registered.
 */
public final class NTypeMap {

	static final class Entry {
		final NCore.NativeTypeOf typeOf;
		final Class<?> cls;
		final NObject.FromHandle fromHandle;
		final Class<?>[] related;
		/**
		 * The native type address, filled in by lookup when the entry leaves pending, and null
		 * until then.
		 */
		Pointer type;

		Entry(NCore.NativeTypeOf typeOf, Class<?> cls, NObject.FromHandle fromHandle, Class<?>[] related) {
			this.typeOf = typeOf;
			this.cls = cls;
			this.fromHandle = fromHandle;
			this.related = related;
		}
	}

	private static final List<Entry> entries = new ArrayList<Entry>();
	/**
	 * Entries whose typeOf has not been called yet.
	 */
	private static final List<Entry> pending = new ArrayList<Entry>();
	/**
	 * Each resolved type address maps to its entry; a later entry for the same address replaces
	 * the earlier one.
	 */
	private static final Map<Pointer, Entry> byType = new HashMap<Pointer, Entry>();
	/**
	 * Entries before this index have had their related classes loaded.
	 */
	private static int loaded;

	public static void add(NCore.NativeTypeOf typeOf, Class<?> cls, NObject.FromHandle fromHandle, Class<?>... related) {
		Entry entry = new Entry(typeOf, cls, fromHandle, related);
		// This is the same monitor as the static synchronized lookup, so entries added by other
		// threads never interleave with the draining of pending.
		synchronized (NTypeMap.class) {
			entries.add(entry);
			pending.add(entry);
		}
	}

	public static void add(NCore.NativeTypeOf typeOf, Class<?> cls, Class<?>... related) {
		add(typeOf, cls, null, related);
	}

	public static <E> void addEnum(NCore.NativeTypeOf typeOf, Class<E> cls) {
		add(typeOf, cls, (NObject.FromHandle) null);
	}

	public static <T> void addStructure(NCore.NativeTypeOf typeOf, Class<T> cls, Class<? extends NStructure<T>> dataClass) {
		add(typeOf, cls, (NObject.FromHandle) null);
	}

	/**
	 * The class registered for exactly this native type, or null.
	 */
	public static Class<?> get(HNObject hType) {
		List<Pointer> types = new ArrayList<Pointer>();
		types.add(hType.getPointer());
		Entry entry = find(types);
		return entry == null ? null : entry.cls;
	}

	/**
	 * The entry of the first registered type of types; when that is not types' first, related
	 * classes are loaded and the lookup is made again.
	 */
	static Entry find(List<Pointer> types) {
		Entry entry = lookup(types);
		// For example, types [A, B] with only B registered yield B's entry, which is not A. Once
		// related classes have loaded, an entry for A is returned instead if one was registered.
		if (entry == null || !entry.type.equals(types.get(0))) {
			loadRelated();
			entry = lookup(types);
		}
		return entry;
	}

	private static synchronized Entry lookup(List<Pointer> types) {
		while (!pending.isEmpty()) {
			Entry entry = pending.remove(0);
			HNObjectByReference rhType = new HNObjectByReference();
			// Each entry's typeOf is called once, in registration order, while the class lock is
			// held.
			NResult.check(entry.typeOf.typeOf(rhType));
			// The type object lives as long as the library; its reference is kept.
			entry.type = rhType.getValue().getPointer();
			byType.put(entry.type, entry);
		}
		// The list is scanned in order, so the nearest registered type wins.
		for (Pointer type : types) {
			Entry entry = byType.get(type);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	private static void loadRelated() {
		while (true) {
			Class<?>[] related;
			// The lock is held only to take the next index. init runs outside it, and entries
			// added by the initializers it runs extend the list and are visited by this same loop.
			synchronized (NTypeMap.class) {
				if (loaded >= entries.size()) {
					return;
				}
				related = entries.get(loaded++).related;
			}
			for (Class<?> cls : related) {
				init(cls);
			}
		}
	}

	/**
	 * Runs the static initializer of cls, which registers it.
	 */
	static void init(Class<?> cls) {
		try {
			// With initialize set to true, forName runs the static initializer only on the class's
			// first initialization; later calls have no effect.
			Class.forName(cls.getName(), true, cls.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private NTypeMap() {
	}
}
