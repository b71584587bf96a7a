/*
 * Wraps a native subfield handle and reads or writes its value, name and raw data through
 * functions bound from the native biometrics library. Each native call returns a status code, and
 * NResult.check turns a failure into an exception. Strings sent to native code are wrapped in
 * NStringWrapper and disposed in a finally block. Strings received are converted with
 * NTypes.toString and then freed. ItemCollection reaches the same native object through its
 * owner's handle, so item edits change the subfield itself.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANSubField extends NObject {

	/**
	 * Adapts the subfield's item list to StringCollection by routing each supported operation to
	 * an ANSubField native function. Operations with no native counterpart here (clear, bulk
	 * reads, add without returned index, remove by value, change callbacks, object transform)
	 * throw UnsupportedOperationException.
	 */
	public static final class ItemCollection extends StringCollection {

		ItemCollection(ANSubField subField) {
			super(subField);
		}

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

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference rhValue) {
			return ANSubFieldGetItemN(handle, index, rhValue);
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
			return ANSubFieldSetItemN(handle, index, hValue);
		}

		@Override
		protected int addNative(HNObject handle, HNString hValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
			return ANSubFieldAddItemN(handle, hValue, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNString hValue) {
			return ANSubFieldInsertItemN(handle, index, hValue);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNString hValue, IntByReference rIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			return ANSubFieldGetItemCapacity(handle, rValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return ANSubFieldSetItemCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			return ANSubFieldGetItemCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANSubFieldRemoveItemAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return ANSubFieldRemoveItemRange(handle, index, count);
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
		 * Appends an item carrying a name, type name and value in one native call, and returns the
		 * index reported through the IntByReference. All three string wrappers are disposed
		 * whether the check passes or throws.
		 */
		public int add(String name, String typeName, String value) {
			IntByReference index = new IntByReference();
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANSubFieldAddItemExN(owner.getHandle(), hName.getHandle(), hTypeName.getHandle(), hValue.getHandle(), index));
				return index.getValue();
			} finally {
				hValue.dispose();
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * Same as add but places the item at the given index and returns nothing. Index validation
		 * is left to the native call, whose error code NResult.check raises.
		 */
		public void insert(int index, String name, String typeName, String value) {
			NStringWrapper hValue = new NStringWrapper(value);
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANSubFieldInsertItemExN(owner.getHandle(), index, hName.getHandle(), hTypeName.getHandle(), hValue.getHandle()));
			} finally {
				hValue.dispose();
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * The check runs before the try, so the two native strings are freed only after a
		 * successful call. The result constructor takes the type name first and the item name
		 * second, which matches the field order of ANSubFieldNamesResult.
		 */
		public ANSubFieldNamesResult getNames(int index) {
			HNStringByReference rhName = new HNStringByReference();
			HNStringByReference rhTypeName = new HNStringByReference();
			NResult.check(ANSubFieldGetItemNameN(owner.getHandle(), index, rhName, rhTypeName));
			try {
				return new ANSubFieldNamesResult(NTypes.toString(rhTypeName.getValue()), NTypes.toString(rhName.getValue()));
			} finally {
				NTypes.free(rhName.getValue());
				NTypes.free(rhTypeName.getValue());
			}
		}

		/**
		 * Sets both the name and the type name of one item in a single native call. Both wrappers
		 * are disposed afterwards.
		 */
		public void setName(int index, String name, String typeName) {
			NStringWrapper hName = new NStringWrapper(name);
			NStringWrapper hTypeName = new NStringWrapper(typeName);
			try {
				NResult.check(ANSubFieldSetItemNameN(owner.getHandle(), index, hName.getHandle(), hTypeName.getHandle()));
			} finally {
				hName.dispose();
				hTypeName.dispose();
			}
		}

		/**
		 * fromHandle takes over the handle as an NBuffer. hValue is then nulled so the finally
		 * unref only releases the reference when wrapping threw, and never releases one already
		 * owned by the returned buffer.
		 */
		public NBuffer getData(int index) {
			HNObjectByReference rhValue = new HNObjectByReference();
			NResult.check(ANSubFieldGetItemDataN(owner.getHandle(), index, rhValue));
			HNObject hValue = rhValue.getValue();
			try {
				NBuffer buffer = NObject.fromHandle(hValue, true, true, NBuffer.class);
				hValue = null;
				return buffer;
			} finally {
				NObject.unref(hValue);
			}
		}
	}

	/**
	 * Read-only pair of the names of one item. The private constructor means only getNames creates
	 * it.
	 */
	public static final class ANSubFieldNamesResult {

		private String typeName;
		private String itemName;

		private ANSubFieldNamesResult(String tn, String in) {
			typeName = tn;
			itemName = in;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getItemName() {
			return itemName;
		}
	}

	/**
	 * One collection per subfield, built with this instance as owner and returned unchanged by
	 * getItems.
	 */
	private ItemCollection items = new ItemCollection(this);

	static {
		// Binds every native method below to the biometrics library, then registers this class
		// with NTypeMap. The registration supplies a factory that wraps an existing handle without
		// adding a reference, and passes ANField.class alongside.
		Native.register(ANSubField.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANSubFieldTypeOf(rhValue);
			}
		}, ANSubField.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANSubField(handle, false);
			}
		}, ANField.class);
	}

	/**
	 * Every native function below returns a status code, and all results go through NResult.check
	 * before they are used.
	 */
	private static native int ANSubFieldTypeOf(HNObjectByReference rhValue);

	private static native int ANSubFieldGetValueN(HNObject handle, HNStringByReference rhValue);

	private static native int ANSubFieldGetDataN(HNObject handle, HNObjectByReference rhValue);

	private static native int ANSubFieldSetValueN(HNObject handle, HNString hValue);

	private static native int ANSubFieldGetNameN(HNObject handle, HNStringByReference rhValue);

	private static native int ANSubFieldSetNameN(HNObject handle, HNString hName);

	private static native int ANSubFieldGetItemCount(HNObject handle, IntByReference rCount);

	private static native int ANSubFieldGetItemCapacity(HNObject handle, IntByReference rValue);

	private static native int ANSubFieldSetItemCapacity(HNObject handle, int value);

	private static native int ANSubFieldGetItemN(HNObject handle, int index, HNStringByReference rhValue);

	private static native int ANSubFieldSetItemN(HNObject handle, int index, HNString hValue);

	private static native int ANSubFieldGetItemDataN(HNObject handle, int index, HNObjectByReference rhValue);

	private static native int ANSubFieldAddItemN(HNObject handle, HNString hValue, IntByReference rIndex);

	private static native int ANSubFieldAddItemExN(HNObject handle, HNString hName, HNString hTypeName, HNString hValue, IntByReference rIndex);

	private static native int ANSubFieldInsertItemN(HNObject handle, int index, HNString hValue);

	private static native int ANSubFieldInsertItemExN(HNObject handle, int index, HNString hName, HNString hTypeName, HNString hValue);

	private static native int ANSubFieldRemoveItemAt(HNObject handle, int index);

	private static native int ANSubFieldRemoveItemRange(HNObject handle, int index, int count);

	private static native int ANSubFieldGetItemNameN(HNObject handle, int index, HNStringByReference rhName, HNStringByReference rhTypeName);

	private static native int ANSubFieldSetItemNameN(HNObject handle, int index, HNString hName, HNString hTypeName);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NType nativeTypeOf() {
		// Asks the native library for the type descriptor and wraps it as an NType. Nulling hValue
		// after a successful wrap keeps the finally block from unreferencing a handle the NType
		// now holds.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubFieldTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Private, so instances come only from the registered factory, which passes addRef as false.
	 */
	private ANSubField(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * Converts the native string, then frees it in finally even if conversion throws.
	 */
	public String getValue() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANSubFieldGetValueN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	/**
	 * The native call receives only the wrapper's handle, and the wrapper is disposed once the
	 * call returns or throws.
	 */
	public void setValue(String value) {
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(ANSubFieldSetValueN(getHandle(), hValue.getHandle()));
		} finally {
			hValue.dispose();
		}
	}

	public String getName() {
		HNStringByReference rhValue = new HNStringByReference();
		NResult.check(ANSubFieldGetNameN(getHandle(), rhValue));
		try {
			return NTypes.toString(rhValue.getValue());
		} finally {
			NTypes.free(rhValue.getValue());
		}
	}

	/**
	 * Uses the same ownership hand-off as the item-level getData: unref runs only if wrapping into
	 * NBuffer failed.
	 */
	public NBuffer getData() {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(ANSubFieldGetDataN(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NBuffer buffer = fromHandle(hValue, true, true, NBuffer.class);
			hValue = null;
			return buffer;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * The wrapper is disposed in finally, so a failed native call does not leak the native string.
	 */
	public void setName(String name) {
		NStringWrapper hName = new NStringWrapper(name);
		try {
			NResult.check(ANSubFieldSetNameN(getHandle(), hName.getHandle()));
		} finally {
			hName.dispose();
		}
	}

	/**
	 * Narrows the inherited owner with a cast, which throws ClassCastException if the owner is not
	 * an ANField.
	 */
	@Override
	public final ANField getOwner() {
		return (ANField) super.getOwner();
	}

	public ItemCollection getItems() {
		return items;
	}
}
