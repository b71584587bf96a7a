/*
 * Wraps a native field object, reached through JNA, in Java getters, setters and two collections.
 * Each call turns Java strings into native string wrappers, calls a registered native function and
 * passes its result code to NResult.check. Native strings and object references that come back are
 * freed or unreferenced in finally blocks. ItemCollection maps the StringCollection hooks onto the
 * native item functions, and SubFieldCollection maps the NObjectCollection hooks onto the native
 * subfield functions; hooks with no native counterpart throw UnsupportedOperationException. The
 * static initializer must run before any native call, since it binds the natives and registers how
 * ANField is built from a handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANField extends NObject {

	/**
	 * Immutable pair returned by ItemCollection.getNames: its fields are private, set once in the
	 * private constructor, and have no setters.
	 */
	public static final class ANFieldNamesResult {

		private String typeName;

		private String itemName;

		private ANFieldNamesResult(String typeName, String itemName) {
			this.typeName = typeName;
			this.itemName = itemName;
		}

		public String getTypeName() { return typeName; }

		public String getItemName() { return itemName; }

	}

	/**
	 * Plain strings are read, set and removed by index through the native item calls, with
	 * capacity and count forwarded the same way. The extra add, insert, getNames, setName and
	 * getData methods work with an item's name, type name and raw data. Clearing, bulk reads,
	 * index-less removal, change callbacks and the plain addNative hook all throw.
	 */
	public static final class ItemCollection extends StringCollection {

		ItemCollection(ANField owner) {
			super(owner);
		}

		/**
		 * Declares to the base collection that appending can report the new index, which
		 * addWithOutIndexNative supplies through ANFieldAddItemN.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Each native hook returns the raw result code; the base collection is left to check it,
		 * unlike the public methods below, which call NResult.check themselves.
		 */
		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference rhValue) {
			return ANFieldGetItemN(handle, index, rhValue);
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNString hValue) {
			return ANFieldSetItemN(handle, index, hValue);
		}

		@Override
		protected int addNative(HNObject handle, HNString hValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
			return ANFieldAddItemN(handle, hValue, rIndex);
		}

		/**
		 * The indexed add hook inserts at the index (ANFieldInsertItemN) rather than overwriting;
		 * setNative is the one that replaces an item.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNString hValue) {
			return ANFieldInsertItemN(handle, index, hValue);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return ANFieldGetItemCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return ANFieldSetItemCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANFieldGetItemCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANFieldRemoveItemAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return ANFieldRemoveItemRange(handle, index, count);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends an item carrying a name, a type name and a value, and returns the index the
		 * native side reports in rIndex. The three wrappers are disposed in finally, so native
		 * strings are released whether the check passes or throws.
		 */
		public int add(String name, String typeName, String value) {
			IntByReference index = new IntByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANFieldAddItemExN(owner.getHandle(), hName.getHandle(), hTypeName.getHandle(), hValue.getHandle(), index));
				return index.getValue();
			} finally {
				hValue.dispose();
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * Same as add(name, typeName, value), but places the item at the given index and reports
		 * nothing back.
		 */
		public void insert(int index, String name, String typeName, String value) {
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANFieldInsertItemExN(owner.getHandle(), index, hName.getHandle(), hTypeName.getHandle(), hValue.getHandle()));
			} finally {
				hValue.dispose();
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * The native call fills two out-handles. The result is built with the type name first and
		 * the item name second, matching the ANFieldNamesResult constructor. Both native strings
		 * are freed after conversion, even if conversion throws.
		 */
		public ANFieldNamesResult getNames(int index) {
			HNStringByReference rhName = new HNStringByReference();
			HNStringByReference rhTypeName = new HNStringByReference();
			NResult.check(ANFieldGetItemNameN(owner.getHandle(), index, rhName, rhTypeName));
			try {
				return new ANFieldNamesResult(NTypes.toString(rhTypeName.getValue()), NTypes.toString(rhName.getValue()));
			} finally {
				NTypes.free(rhName.getValue());
				NTypes.free(rhTypeName.getValue());
			}
		}

		public void setName(int index, String name, String typeName) {
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANFieldSetItemNameN(owner.getHandle(), index, hName.getHandle(), hTypeName.getHandle()));
			} finally {
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * Ownership pattern used for every returned object in this file. fromHandle takes over the
		 * returned reference, so hValue is nulled so that the finally block does not unref a
		 * handle the NBuffer now owns. If fromHandle throws, hValue is still set and the finally
		 * releases it.
		 */
		public NBuffer getData(int index) {
			HNObjectByReference rhValue = new HNObjectByReference();
			NResult.check(ANFieldGetItemDataN(owner.getHandle(), index, rhValue));
			HNObject hValue = rhValue.getValue();
			try {
				NBuffer value = NObject.fromHandle(hValue, true, true, NBuffer.class);
				hValue = null;
				return value;
			} finally {
				NObject.unref(hValue);
			}
		}
	}

	/**
	 * Only reading by index, count, capacity and removal go through the base-collection hooks. New
	 * subfields are made solely by the add and insert methods below, which create them from
	 * strings on the native side and return the created ANSubField. Setting, adding or inserting
	 * an existing ANSubField object, clearing, bulk reads and change callbacks all throw.
	 */
	public static final class SubFieldCollection extends NObjectCollection<ANSubField> {

		SubFieldCollection(ANField owner) {
			super(ANSubField.class, owner);
		}

		/**
		 * Appends a subfield built from the value. null is passed for rIndex, so the native side
		 * is not asked for the new index. The returned handle is claimed as an ANSubField with the
		 * same null-then-unref pattern as getData.
		 */
		public ANSubField add(String value) {
			HNObjectByReference rhField = new HNObjectByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			try {
				NResult.check(ANFieldAddSubFieldN(owner.getHandle(), hValue.getHandle(), null, rhField));
				HNObject hSubField = rhField.getValue();
				try {
					ANSubField subField = NObject.fromHandle(hSubField, true, true, ANSubField.class);
					hSubField = null;
					return subField;
				} finally {
					NObject.unref(hSubField);
				}
			} finally {
				hValue.dispose();
			}
		}

		/**
		 * Like add(value), but also gives the new subfield a name, through ANFieldAddSubFieldExN.
		 */
		public ANSubField add(String name, String value) {
			HNObjectByReference rhField = new HNObjectByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			try {
				NResult.check(ANFieldAddSubFieldExN(owner.getHandle(), hName.getHandle(), hValue.getHandle(), null, rhField));
				HNObject hSubField = rhField.getValue();
				try {
					ANSubField subField = NObject.fromHandle(hSubField, true, true, ANSubField.class);
					hSubField = null;
					return subField;
				} finally {
					NObject.unref(hSubField);
				}
			} finally {
				hValue.dispose();
				hName.dispose();
			}
		}

		/**
		 * Despite the name, this inserts at index through ANFieldInsertSubFieldN instead of
		 * appending; it is the unnamed counterpart of insert(index, name, value).
		 */
		public ANSubField add(int index, String value) {
			HNObjectByReference rhField = new HNObjectByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			try {
				NResult.check(ANFieldInsertSubFieldN(owner.getHandle(), index, hValue.getHandle(), rhField));
				HNObject hSubField = rhField.getValue();
				try {
					ANSubField subField = NObject.fromHandle(hSubField, true, true, ANSubField.class);
					hSubField = null;
					return subField;
				} finally {
					NObject.unref(hSubField);
				}
			} finally {
				hValue.dispose();
			}
		}

		public ANSubField insert(int index, String name, String value) {
			HNObjectByReference rhField = new HNObjectByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			try {
				NResult.check(ANFieldInsertSubFieldExN(owner.getHandle(), index, hName.getHandle(), hValue.getHandle(), rhField));
				HNObject hSubField = rhField.getValue();
				try {
					ANSubField subField = NObject.fromHandle(hSubField, true, true, ANSubField.class);
					hSubField = null;
					return subField;
				} finally {
					NObject.unref(hSubField);
				}
			} finally {
				hValue.dispose();
				hName.dispose();
			}
		}

		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference rhValue) {
			return ANFieldGetSubFieldEx(handle, index, rhValue);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return ANFieldGetSubFieldCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return ANFieldSetSubFieldCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANFieldGetSubFieldCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANFieldRemoveSubFieldAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return ANFieldRemoveSubFieldRange(handle, index, count);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<ANSubField> values, int valuesLength) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarhValues, IntByReference rValueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Both collections are created with the field itself as owner, and their methods call
	 * owner.getHandle(). Every item or subfield operation therefore acts on this field's native
	 * handle, and the same collection instance is returned on every call.
	 */
	private ItemCollection items = new ItemCollection(this);

	private SubFieldCollection subFields = new SubFieldCollection(this);

	/**
	 * Writes this type's native type descriptor into rhValue; it is used both for registration and
	 * by nativeTypeOf.
	 */
	private static native int ANFieldTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this type with the type map
	static {
		Native.register(ANField.class, NBiometrics.NATIVE_LIBRARY);
		// The FromHandle passed here is the only caller of the private constructor, and it passes
		// claimHandle false. ANRecord and ANSubField are handed to NTypeMap.add as further classes
		// alongside ANField.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANFieldTypeOf(rhValue); }
		}, ANField.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) { return new ANField(handle, false); }
		}, ANRecord.class, ANSubField.class);
	}

	/**
	 * Asks the native library for the type descriptor and wraps it as an NType, releasing the raw
	 * reference only if wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANFieldTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Each native declaration returns a result code and writes any result through its ByReference
	 * argument. The public methods check that code with NResult.check; the collection hooks return
	 * it to the base class.
	 */
	private static native int ANFieldGetItemCount(HNObject handle, IntByReference rValue);

	private static native int ANFieldGetItemCapacity(HNObject handle, IntByReference rValue);

	private static native int ANFieldSetItemCapacity(HNObject handle, int value);

	private static native int ANFieldGetItemN(HNObject handle, int index, HNStringByReference rhValue);

	private static native int ANFieldSetItemN(HNObject handle, int index, HNString hValue);

	private static native int ANFieldGetItemDataN(HNObject handle, int index, HNObjectByReference rhValue);

	private static native int ANFieldAddItemN(HNObject handle, HNString hValue, IntByReference rIndex);

	private static native int ANFieldAddItemExN(
			HNObject handle,
			HNString hName,
			HNString hTypeName,
			HNString hValue,
			IntByReference rIndex
			);

	private static native int ANFieldInsertItemN(
			HNObject handle,
			int index,
			HNString hValue
			);

	private static native int ANFieldInsertItemExN(HNObject handle, int index, HNString hName, HNString hTypeName, HNString hValue);

	private static native int ANFieldRemoveItemAt(HNObject handle, int index);

	private static native int ANFieldRemoveItemRange(HNObject handle, int index, int count);

	private static native int ANFieldGetItemNameN(HNObject handle, int index, HNStringByReference rhName, HNStringByReference rhTypeName);

	private static native int ANFieldSetItemNameN(HNObject handle, int index, HNString hName, HNString hTypeName);

	private static native int ANFieldGetSubFieldCount(HNObject handle, IntByReference rValue);

	private static native int ANFieldGetSubFieldEx(HNObject handle, int index, HNObjectByReference rhValue);

	private static native int ANFieldGetSubFieldCapacity(HNObject handle, IntByReference rValue);

	private static native int ANFieldSetSubFieldCapacity(HNObject handle, int value);

	/**
	 * rIndex may be null; both add methods of SubFieldCollection pass null because they return the
	 * created subfield, not its position.
	 */
	private static native int ANFieldAddSubFieldN(
			HNObject handle,
			HNString hValue,
			IntByReference rIndex,
			HNObjectByReference rhField
			);

	private static native int ANFieldAddSubFieldExN(
			HNObject handle,
			HNString hName,
			HNString hValue,
			IntByReference rIndex,
			HNObjectByReference rhField
			);

	private static native int ANFieldInsertSubFieldN(
			HNObject handle,
			int index,
			HNString hValue,
			HNObjectByReference rhField
			);

	private static native int ANFieldInsertSubFieldExN(
			HNObject handle,
			int index,
			HNString hName,
			HNString hValue,
			HNObjectByReference rhField
			);

	private static native int ANFieldRemoveSubFieldAt(HNObject handle, int index);

	private static native int ANFieldRemoveSubFieldRange(HNObject handle, int index, int count);

	private static native int ANFieldGetValueN(HNObject handle, HNStringByReference rhValue);

	private static native int ANFieldSetValueN(HNObject handle, HNString hValue);

	private static native int ANFieldGetDataN(HNObject handle, HNObjectByReference rhValue);

	private static native int ANFieldGetNumber(HNObject handle, IntByReference rValue);

	private static native int ANFieldGetHeader(HNObject handle, HNStringByReference rhValue);

	private static native int ANFieldGetNameN(HNObject handle, HNStringByReference rhValue);

	private static native int ANFieldSetNameN(HNObject handle, HNString hName);

	/**
	 * The native call hands back a string handle. It is converted to a Java String and then freed
	 * in finally, so it is released even if conversion throws.
	 */
	public String getValue() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANFieldGetValueN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	public void setValue(String value) {
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(ANFieldSetValueN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	public NBuffer getData() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANFieldGetDataN(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NBuffer value = NObject.fromHandle(hValue, true, true, NBuffer.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Narrows the inherited owner to ANRecord. The cast throws ClassCastException if the owner is
	 * a non-null object of another type.
	 */
	@Override
	public final ANRecord getOwner() {
		return (ANRecord) super.getOwner();
	}

	public ItemCollection getItems() {
		return items;
	}

	public SubFieldCollection getSubFields() {
		return subFields;
	}

	/**
	 * Read-only: the field number comes from the native side, and this class has no setter for it.
	 */
	public int getNumber() {
		IntByReference rValue = new IntByReference();
		NResult.check(ANFieldGetNumber(getHandle(), rValue));
		return rValue.getValue();
	}

	/**
	 * Read-only as well; the header string is converted and its native handle freed, as in
	 * getName.
	 */
	public String getHeader() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANFieldGetHeader(getHandle(), rhValue));
		HNString hValue = rhValue.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	public String getName() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANFieldGetNameN(getHandle(), rhValue));
		HNString hValue = rhValue.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	/**
	 * The wrapper holding the new name is disposed in finally, whether ANFieldSetNameN succeeds or
	 * the check throws.
	 */
	public void setName(String name) {
		NStringWrapper hName = new NStringWrapper(name);
		try {
			NResult.check(ANFieldSetNameN(getHandle(), hName.getHandle()));
		} finally {
			hName.dispose();
		}
	}

	/**
	 * Private, so instances come only from handles through the FromHandle registered in the static
	 * initializer.
	 */
	private ANField(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

}
