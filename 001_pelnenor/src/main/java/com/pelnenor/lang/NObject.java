/*
 * Base for native object wrappers, with a weak cache keyed by native address. fromHandle resolves
 * an object's native type chain through NTypeMap to pick its Java class. It then builds the
 * wrapper through the registered FromHandle or through a reflected (HNObject, boolean)
 * constructor, and adjusts the reference count. getProperty and setProperty pass typed values
 * through an eight-byte cell, with a kind number chosen by kindOf.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Java wrapper of a native object. A wrapper holds one reference to its native object.
 * Wrappers made with the cache are kept by the native object's address, so one native object
 * comes back as one wrapper.
 */
public class NObject {

	static {
		Native.register(NObject.class, NCore.NATIVE_LIBRARY);
	}

	/**
	 * Makes the wrapper of a handle of a registered native type (see NTypeMap).
	 */
	public interface FromHandle {
		NObject fromHandle(HNObject handle);
	}

	/**
	 * These are the kind numbers sent to the property natives. Kinds 1 to 8 are the indexes of
	 * KINDS. NV_OBJ (9) lies past the end of the array, so kindOf reaches it only through the
	 * NObject check.
	 */
	private static final int NV_BOOL = 1, NV_I32 = 4, NV_STR = 8, NV_OBJ = 9;

	/**
	 * Property value types by their native kind number (the index).
	 */
	private static final Class<?>[] KINDS = {null, Boolean.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, String.class};

	/**
	 * Weak values let unused wrappers be collected, and a cleared reference reads as no wrapper;
	 * all access synchronizes on the map.
	 */
	private static final Map<Pointer, WeakReference<NObject>> CACHE = new HashMap<Pointer, WeakReference<NObject>>();

	private static native int NObjectRef(HNObject hObject);

	private static native int NObjectUnref(HNObject hObject);

	private static native int NObjectGetType(HNObject hObject, HNObjectByReference rhType);

	private static native int NObjectGetOwner(HNObject hObject, HNObjectByReference rhOwner);

	private static native int NObjectGetProperty(HNObject hObject, HNString hName, int kind, Pointer pValue);

	private static native int NObjectSetProperty(HNObject hObject, HNString hName, int kind, Pointer pValue);

	private static native int NTypeGetBase(HNObject hType, HNObjectByReference rhBase);

	private final HNObject handle;

	/**
	 * The wrapper takes the reference that handle carries. Each way a wrapper is made
	 * (fromHandle, a public constructor) hands it one reference, so claimHandle needs no handling
	 * here.
	 */
	protected NObject(HNObject handle, boolean claimHandle) {
		this.handle = handle;
		// A null handle is never cached, and a later wrapper for the same address replaces the
		// earlier entry.
		if (!isNull(handle)) {
			synchronized (CACHE) {
				CACHE.put(handle.getPointer(), new WeakReference<NObject>(this));
			}
		}
	}

	public HNObject getHandle() {
		return handle;
	}

	public NObject getOwner() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NObjectGetOwner(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// The wrapper claims the owner handle's reference. A null owner gives null, and if
			// wrapping throws, the finally releases the reference.
			NObject value = fromHandle(hValue, true, true, NObject.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Reads a named property as a Boolean, Byte, Short, Integer, Long, Float, Double, String, NEnum
	 * enum or NObject.
	 */
	protected Object getProperty(String name, Class<?> type) {
		// The kind is chosen before any native call, so an unsupported type throws without
		// touching the native object.
		int kind = kindOf(type);
		// Eight zeroed bytes hold the widest value (a long, double or pointer); smaller kinds are
		// read from offset 0.
		Memory value = new Memory(8);
		value.clear();
		NStringWrapper hName = new NStringWrapper(name);
		try {
			NResult.check(NObjectGetProperty(getHandle(), hName.getHandle(), kind, value));
		} finally {
			hName.dispose();
		}
		switch (kind) {
		case NV_BOOL:
			return value.getInt(0) != 0;
		case 2:
			return value.getByte(0);
		case 3:
			return value.getShort(0);
		case NV_I32:
			// Kind 4 serves both Integer and NEnum enums; for an enum, the int is mapped back to
			// its constant through NTypes.
			return type == Integer.class ? (Object) value.getInt(0) : NTypes.getEnum(value.getInt(0), NTypes.getEnumMap(type));
		case 5:
			return value.getLong(0);
		case 6:
			return value.getFloat(0);
		case 7:
			return value.getDouble(0);
		case NV_STR:
			HNString hString = new HNString(value.getPointer(0));
			try {
				return NTypes.toString(hString);
			} finally {
				// The returned string handle is freed after conversion, even if conversion throws.
				NTypes.free(hString);
			}
		default:
			HNObject hValue = new HNObject(value.getPointer(0));
			try {
				// The new or cached wrapper claims the handed-out reference. Clearing hValue stops
				// the finally from releasing it unless wrapping fails.
				Object result = fromHandle(hValue, true, true, type);
				hValue = null;
				return result;
			} finally {
				unref(hValue);
			}
		}
	}

	protected void setProperty(String name, Class<?> type, Object value) {
		int kind = kindOf(type);
		Memory pValue = new Memory(8);
		// A string wrapper is always created, holding null for kinds other than string, so the
		// finally can dispose it the same way every time.
		NStringWrapper hString = new NStringWrapper(kind == NV_STR ? (String) value : null);
		NStringWrapper hName = new NStringWrapper(name);
		try {
			switch (kind) {
			case NV_BOOL:
				pValue.setInt(0, (Boolean) value ? 1 : 0);
				break;
			case 2:
				pValue.setByte(0, (Byte) value);
				break;
			case 3:
				pValue.setShort(0, (Short) value);
				break;
			case NV_I32:
				// An NEnum constant is sent as its getValue number; any other value is unboxed as
				// an Integer.
				pValue.setInt(0, value instanceof NEnum ? ((NEnum) value).getValue() : (Integer) value);
				break;
			case 5:
				pValue.setLong(0, (Long) value);
				break;
			case 6:
				pValue.setFloat(0, (Float) value);
				break;
			case 7:
				pValue.setDouble(0, (Double) value);
				break;
			case NV_STR:
				pValue.setPointer(0, hString.getHandle() == null ? null : hString.getHandle().getPointer());
				break;
			default:
				// Only the handle is passed and the NObject keeps its reference; a null object
				// sends a null pointer.
				HNObject hValue = toHandle((NObject) value);
				pValue.setPointer(0, hValue == null ? null : hValue.getPointer());
			}
			NResult.check(NObjectSetProperty(getHandle(), hName.getHandle(), kind, pValue));
		} finally {
			hName.dispose();
			hString.dispose();
		}
	}

	/**
	 * Exact KINDS matches are tried first. For example, Long.class gives 5, an enum implementing
	 * NEnum gives 4, and any NObject subclass gives 9; other types throw.
	 */
	private static int kindOf(Class<?> type) {
		for (int kind = 1; kind < KINDS.length; kind++) {
			if (KINDS[kind] == type) {
				return kind;
			}
		}
		if (type.isEnum() && NEnum.class.isAssignableFrom(type)) {
			return NV_I32;
		}
		if (NObject.class.isAssignableFrom(type)) {
			return NV_OBJ;
		}
		throw new IllegalArgumentException("Property type " + type.getName() + " is not supported");
	}

	/**
	 * Wraps a handle whose reference the caller hands over; see fromHandle(HNObject, boolean,
	 * boolean, Class).
	 */
	public static <T> T fromHandle(HNObject handle, Class<T> cls) {
		return fromHandle(handle, true, true, cls);
	}

	/**
	 * The wrapper of a native object as an instance of cls, or null for a null handle. With
	 * claimHandle the wrapper takes the caller's reference, else it adds its own. With cache a
	 * wrapper that already exists for the object is returned. A new wrapper is of the class that
	 * NTypeMap registered for the object's native type (or its nearest registered base type) when
	 * that class is a cls, else of cls.
	 */
	public static <T> T fromHandle(HNObject handle, boolean claimHandle, boolean cache, Class<T> cls) {
		// A null handle, or one holding a null pointer, gives null with no change to the reference
		// count.
		if (isNull(handle)) {
			return null;
		}
		if (cache) {
			NObject cached;
			synchronized (CACHE) {
				WeakReference<NObject> ref = CACHE.get(handle.getPointer());
				cached = ref == null ? null : ref.get();
			}
			// A cached wrapper of another class is skipped, and the new wrapper built below
			// replaces it in the cache. When the cached wrapper is returned, the caller's claimed
			// reference is released because that wrapper already holds one.
			if (cls.isInstance(cached)) {
				if (claimHandle) {
					unref(handle);
				}
				return cls.cast(cached);
			}
		}
		// Initializing cls first runs its static registration, so NTypeMap knows its native type
		// before the lookup.
		NTypeMap.init(cls);
		NTypeMap.Entry entry = NTypeMap.find(getTypes(handle));
		NObject value;
		// For example, with cls NObject.class and a native type registered as NImage, the entry's
		// FromHandle builds an NImage. When the entry's class is not a cls, cls itself is
		// constructed reflectively.
		if (entry != null && entry.fromHandle != null && cls.isAssignableFrom(entry.cls)) {
			value = entry.fromHandle.fromHandle(handle);
		} else {
			value = construct(entry != null && cls.isAssignableFrom(entry.cls) ? entry.cls : cls, handle);
		}
		// Without a claim, the wrapper would share the caller's reference, so a reference is added
		// for it.
		if (!claimHandle) {
			NResult.check(NObjectRef(handle));
		}
		return cls.cast(value);
	}

	private static NObject construct(Class<?> cls, HNObject handle) {
		try {
			// The class must declare a (HNObject, boolean) constructor; a private one works
			// because setAccessible opens it.
			Constructor<?> ctor = cls.getDeclaredConstructor(HNObject.class, boolean.class);
			ctor.setAccessible(true);
			return (NObject) ctor.newInstance(handle, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot wrap a native object as " + cls.getName(), e);
		}
	}

	/**
	 * The object's native type and its base types, most derived first.
	 */
	private static List<Pointer> getTypes(HNObject handle) {
		List<Pointer> types = new ArrayList<Pointer>();
		HNObjectByReference rhType = new HNObjectByReference();
		NResult.check(NObjectGetType(handle, rhType));
		HNObject hType = rhType.getValue();
		// Walks from the object's type up to its root base. Each type handle is released once its
		// base has been read, while its address stays in the list as a lookup key.
		while (hType != null) {
			types.add(hType.getPointer());
			HNObjectByReference rhBase = new HNObjectByReference();
			try {
				NResult.check(NTypeGetBase(hType, rhBase));
			} finally {
				unref(hType);
			}
			hType = rhBase.getValue();
		}
		return types;
	}

	public static HNObject toHandle(NObject object) {
		return object == null ? null : object.getHandle();
	}

	public static void unref(HNObject handle) {
		if (!isNull(handle)) {
			NResult.check(NObjectUnref(handle));
		}
	}

	/**
	 * Releases count handles of a native block and then the block.
	 */
	public static void unrefArray(Pointer array, int count) {
		// A null block is a no-op. unref skips null slots, and the block itself is freed last.
		if (array == null) {
			return;
		}
		for (int i = 0; i < count; i++) {
			unref(new HNObject(array.getPointer((long) i * Pointer.SIZE)));
		}
		NResult.check(NCore.NFree(array));
	}

	private static boolean isNull(HNObject handle) {
		return handle == null || handle.getPointer() == null;
	}
}
