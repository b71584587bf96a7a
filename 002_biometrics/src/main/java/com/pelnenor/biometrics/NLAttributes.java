/*
 * Wraps a native attributes object so Java code can read and write its pose, quality, expression,
 * emotion, liveness and landmark values. Each property method calls a native function bound by JNA
 * with the object's handle, passes the returned status code to NResult.check, and only then reads
 * the out-value and converts it into a Java type such as Rectangle, an enum, an EnumSet or an
 * NLFeaturePoint. A static initializer binds the natives and registers this class with NTypeMap,
 * so handles of this native type can be wrapped. Temporary native structures are disposed in
 * finally blocks, and returned object handles are released unless a wrapper has taken them.
 * Feature points are reached through a nested collection object that forwards each operation to
 * native calls on the same handle.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Instances come from two paths: the public constructor, which creates a new native object and
 * claims its handle, and the factory registered in the static block, which wraps an existing
 * handle with claimHandle false. Both paths run the private constructor, so every instance gets
 * its own feature-point collection.
 */
public final class NLAttributes extends NBiometricAttributes {

	static {
		// JNA direct mapping binds every static native method of this class to the library named
		// by NBiometrics.NATIVE_LIBRARY. This runs before any native call in the class, including
		// the ones the NTypeMap entry below makes.
		Native.register(NLAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// The entry pairs a callback that reports the native type, this class, and a
		// handle-to-wrapper factory. NFace.class is passed as the last argument, matching the type
		// getOwner casts its owner to.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return NLAttributesTypeOf(rhValue);
			}
		}, NLAttributes.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle that already exists, with claimHandle false, unlike the public
				// constructor, which passes true for a handle it has just created.
				return new NLAttributes(handle, false);
			}
		}, NFace.class);
	}

	/**
	 * Adapts the generic structure collection to the native feature-point functions. Every
	 * override receives the owner's handle, so reads and writes act on that attributes object's
	 * own list. Overrides with no matching native function throw UnsupportedOperationException
	 * rather than returning a status code.
	 */
	public static final class FeaturePointCollection extends NStructureCollection<NLFeaturePoint, NLFeaturePointData> {

		/**
		 * Binds the element type NLFeaturePoint to its native layout NLFeaturePointData and
		 * records the owning attributes object.
		 */
		FeaturePointCollection(NLAttributes owner) {
			super(NLFeaturePoint.class, NLFeaturePointData.class, owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, NLFeaturePointData value) {
			// The native call fills the caller-supplied structure for the given index; conversion
			// to NLFeaturePoint is left to the caller.
			return NLAttributesGetFeaturePoint(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NLFeaturePoint, NLFeaturePointData> values, int valuesLength) {
			// This single-call bulk read has no native counterpart here. Bulk reads are served by
			// getAllOutNative below, which supportsGetAllOut reports as available.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference rarValues, IntByReference rValueCount) {
			// The native side hands back a pointer to an array and its element count through the
			// two by-reference arguments, rather than filling a buffer the caller sized.
			return NLAttributesGetFeaturePoints(handle, rarValues, rValueCount);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Returns true, matching the implemented getAllOutNative while getAllNative throws.
			return true;
		}

		@Override
		protected int setNative(HNObject handle, int index, NLFeaturePointData value) {
			return NLAttributesSetFeaturePoint(handle, index, value);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Returns true, matching addWithOutIndexNative, which reports the new element's index,
			// while the index-less addNative throws.
			return true;
		}

		@Override
		protected int addNative(HNObject handle, NLFeaturePointData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NLFeaturePointData value, IntByReference rIndex) {
			// Appends through the native add, which writes the position the point landed at into
			// rIndex.
			return NLAttributesAddFeaturePoint(handle, value, rIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, NLFeaturePointData value) {
			// This overload takes an explicit index and maps to the native insert. The
			// two-argument addNative above is the one that throws.
			return NLAttributesInsertFeaturePoint(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Empties the list in a single native call; no per-element removal happens on the Java
			// side.
			return NLAttributesClearFeaturePoints(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference rValue) {
			// Capacity and count are separate native values: sizeNative reports how many points
			// are stored, while this reports the space the native side has reserved.
			return NLAttributesGetFeaturePointCapacity(handle, rValue);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference rValue) {
			// Reads the number of stored feature points through the by-reference argument.
			return NLAttributesGetFeaturePointCount(handle, rValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one point by position. Only single-element removal is mapped, because
			// removeRangeNative throws.
			return NLAttributesRemoveFeaturePointAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Removing a span of points is not mapped to a native function.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			// Sets the capacity directly; whether a value below the current count is accepted is
			// up to the native call, whose status code is returned.
			return NLAttributesSetFeaturePointCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			// No native change notification is mapped for this collection, so subscribing and
			// unsubscribing both throw.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hObject, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No transform from object to collection is provided for feature points.
			throw new UnsupportedOperationException();
		}

	}

	// ===========================================================
	// Private native methods
	// ===========================================================
	private static native int NLAttributesTypeOf(HNObjectByReference rhValue);

	/**
	 * Each native below returns an int status code. Results come back through the by-reference
	 * holder or the structure the Java caller allocates, never as the return value.
	 */
	private static native int NLAttributesCreate(HNObjectByReference rhValue);

	private static native int NLAttributesGetTemplate(HNObject handle, HNObjectByReference rhValue);
	private static native int NLAttributesSetTemplate(HNObject handle, HNObject hTemplate);
	private static native int NLAttributesGetBoundingRect(HNObject handle, NRectData value);
	private static native int NLAttributesSetBoundingRect(HNObject handle, NRectData value);
	private static native int NLAttributesSetYaw(HNObject handle, float value);
	private static native int NLAttributesGetYaw(HNObject handle, FloatByReference rValue);
	private static native int NLAttributesSetPitch(HNObject handle, float value);
	private static native int NLAttributesGetPitch(HNObject handle, FloatByReference rValue);
	private static native int NLAttributesSetRoll(HNObject handle, float value);
	private static native int NLAttributesGetRoll(HNObject handle, FloatByReference rValue);
	private static native int NLAttributesGetExpression(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetExpression(HNObject handle, int value);
	private static native int NLAttributesGetProperties(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetProperties(HNObject handle, int value);
	private static native int NLAttributesGetSharpness(HNObject handle, ByteByReference rValue);
	/**
	 * The sharpness, background-uniformity and grayscale-density setters take int, while their
	 * getters read a byte, so a byte argument from the Java setter is sign-extended: byte -1
	 * arrives as int -1.
	 */
	private static native int NLAttributesSetSharpness(HNObject handle, int value);
	private static native int NLAttributesGetBackgroundUniformity(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetBackgroundUniformity(HNObject handle, int value);
	private static native int NLAttributesGetGrayscaleDensity(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetGrayscaleDensity(HNObject handle, int value);
	private static native int NLAttributesGetSaturation(HNObject handle, ByteByReference rValue);
	/**
	 * From saturation onward, the confidence, age and similar setters take a byte, so the Java
	 * value is passed without widening.
	 */
	private static native int NLAttributesSetSaturation(HNObject handle, byte value);
	private static native int NLAttributesGetRightEyeCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesSetRightEyeCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesGetLeftEyeCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesSetLeftEyeCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesGetNoseTip(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesSetNoseTip(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesGetMouthCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesSetMouthCenter(HNObject handle, NLFeaturePointData value);
	private static native int NLAttributesGetGender(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetGender(HNObject handle, int value);
	private static native int NLAttributesGetGenderConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetGenderConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetExpressionConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetExpressionConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetGlassesConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetGlassesConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetDarkGlassesConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetDarkGlassesConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetBlinkConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetBlinkConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetMouthOpenConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetMouthOpenConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetBeardConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetBeardConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetMustacheConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetMustacheConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetHatConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetHatConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionNeutralConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionNeutralConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionAngerConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionAngerConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionDisgustConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionDisgustConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionFearConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionFearConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionHappinessConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionHappinessConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionSadnessConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionSadnessConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetEmotionSurpriseConfidence(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetEmotionSurpriseConfidence(HNObject handle, byte value);
	private static native int NLAttributesGetAge(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesSetAge(HNObject handle, byte value);
	private static native int NLAttributesGetBaseFrameIndex(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetBaseFrameIndex(HNObject handle, int value);
	private static native int NLAttributesGetThumbnail(HNObject handle, HNObjectByReference rhValue);
	private static native int NLAttributesSetThumbnail(HNObject handle, HNObject hThumbnail);
	private static native int NLAttributesGetLivenessAction(HNObject handle, IntByReference rValue);
	private static native int NLAttributesGetLivenessScore(HNObject handle, ByteByReference rValue);
	private static native int NLAttributesGetLivenessTargetYaw(HNObject handle, FloatByReference rValue);
	private static native int NLAttributesGetFeaturePointCount(HNObject handle, IntByReference rValue);
	private static native int NLAttributesGetFeaturePoint(HNObject handle, int index, NLFeaturePointData value);
	private static native int NLAttributesGetFeaturePoints(HNObject handle, PointerByReference rarValues, IntByReference rValueCount);
	private static native int NLAttributesGetFeaturePointCapacity(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetFeaturePointCapacity(HNObject handle, int value);
	private static native int NLAttributesSetFeaturePoint(HNObject handle, int index, NLFeaturePointData value);
	private static native int NLAttributesAddFeaturePoint(HNObject handle, NLFeaturePointData value, IntByReference rIndex);
	private static native int NLAttributesInsertFeaturePoint(HNObject handle, int index, NLFeaturePointData value);
	private static native int NLAttributesRemoveFeaturePointAt(HNObject handle, int index);
	private static native int NLAttributesClearFeaturePoints(HNObject handle);
	private static native int NLAttributesGetTokenImageRect(HNObject handle, NRectData value);
	private static native int NLAttributesSetTokenImageRect(HNObject handle, NRectData value);
	private static native int NLAttributesGetIcaoWarnings(HNObject handle, IntByReference rValue);
	private static native int NLAttributesSetIcaoWarnings(HNObject handle, int Value);

	// ==============================================
	// Public static methods
	// ==============================================

	public static NType nativeTypeOf() {
		// The native type query gives back an object handle, not a code, so it goes through the
		// same claim-or-release steps as the object getters.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NLAttributesTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// The two true flags are passed unchanged to fromHandle, along with NType.class as the
			// wrapper type expected.
			NType value = fromHandle(hValue, true, true, NType.class);
			// Once the wrapper exists, the local is cleared so the finally block no longer passes
			// the handle to unref. If fromHandle throws, the handle is still set and goes to
			// unref.
			hValue = null;
			return value;
		} finally {
			// Runs on both the success path and the failure path; which one depends on whether the
			// local was cleared above.
			unref(hValue);
		}
	}

	// ===========================================================
	// Private construction
	// ===========================================================

	private static HNObject create() {
		// Called only from the public constructor. The handle it returns is then claimed by
		// passing true to the private constructor.
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NLAttributesCreate(rhValue));
		// Reached only after the status check, so the value read comes from a completed create
		// call.
		return rhValue.getValue();
	}

	/**
	 * Built once in the constructor and never replaced, so every call to getFeaturePoints returns
	 * the same collection bound to this object.
	 */
	private final FeaturePointCollection featurePoints;

	// ===========================================================
	// Private constructor
	// ===========================================================

	private NLAttributes(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
		// Built after super has stored the handle, because the collection reads its handles from
		// this owner.
		this.featurePoints = new FeaturePointCollection(this);
	}

	// ===========================================================
	// Public constructor
	// ===========================================================

	public NLAttributes() {
		// create() runs before this(...) delegates, so the native object exists before the wrapper
		// is built, and true marks the handle as owned by this instance.
		this(create(), true);
	}

	// ===========================================================
	// Public properties
	// ===========================================================

	public NFace getOwner() {
		// Narrows the base-class owner to NFace. An owner of any other type makes the cast fail
		// with ClassCastException.
		return (NFace) super.getOwner();
	}

	public Rectangle getBoundingRect() {
		// A fresh native rectangle structure per call is filled by the native getter and disposed
		// in finally, so none outlives the call.
		NRectData value = new NRectData();
		try {
			NResult.check(NLAttributesGetBoundingRect(getHandle(), value));
			// The Rectangle is built before the finally block disposes the structure, because the
			// return expression is evaluated first.
			return value.getObject();
		} finally {
			// Runs even when the status check does not return normally, so a failed native call
			// does not leave the structure behind.
			value.dispose();
		}
	}

	public void setBoundingRect(Rectangle value) {
		NRectData v = new NRectData();
		try {
			// The Java rectangle is copied into the native structure before the call, and the
			// structure is disposed right after it. The same steps serve setTokenImageRect and the
			// four feature-point setters.
			v.setObject(value);
			NResult.check(NLAttributesSetBoundingRect(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public Rectangle getTokenImageRect() {
		NRectData value = new NRectData();
		try {
			NResult.check(NLAttributesGetTokenImageRect(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setTokenImageRect(Rectangle value) {
		NRectData v = new NRectData();
		try {
			v.setObject(value);
			NResult.check(NLAttributesSetTokenImageRect(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public float getYaw() {
		FloatByReference rValue = new FloatByReference();
		NResult.check(NLAttributesGetYaw(getHandle(), rValue));
		// The float holder is read only after the status check. The roll and pitch getters repeat
		// the same steps.
		return rValue.getValue();
	}

	public void setYaw(float value) {
		NResult.check(NLAttributesSetYaw(getHandle(), value));
	}

	public float getPitch() {
		FloatByReference rValue = new FloatByReference();
		NResult.check(NLAttributesGetPitch(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setPitch(float value) {
		NResult.check(NLAttributesSetPitch(getHandle(), value));
	}

	public float getRoll() {
		FloatByReference rValue = new FloatByReference();
		NResult.check(NLAttributesGetRoll(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setRoll(float value) {
		NResult.check(NLAttributesSetRoll(getHandle(), value));
	}

	public NLExpression getExpression() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetExpression(getHandle(), rValue));
		// The native int is mapped back to an enum constant through NLExpression.get.
		return NLExpression.get(rValue.getValue());
	}

	public void setExpression(NLExpression value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NLAttributesSetExpression(getHandle(), value.getValue()));
	}

	public EnumSet<NLProperty> getProperties() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetProperties(getHandle(), rValue));
		// NLProperty.getSet turns the single native int into an EnumSet, and setProperties turns a
		// set back into an int through NTypes.getValue.
		return NLProperty.getSet(rValue.getValue());
	}

	public void setProperties(EnumSet<NLProperty> value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NLAttributesSetProperties(getHandle(), NTypes.getValue(value)));
	}

	public byte getSharpness() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetSharpness(getHandle(), rValue));
		// The byte is returned as read, without the mask getAge applies, so a stored 200 comes
		// back as -56. The same holds for every other byte getter here.
		return rValue.getValue();
	}

	public void setSharpness(byte value) {
		// The byte widens to int for the native call, keeping its sign.
		NResult.check(NLAttributesSetSharpness(getHandle(), value));
	}

	public byte getBackgroundUniformity() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetBackgroundUniformity(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setBackgroundUniformity(byte value) {
		NResult.check(NLAttributesSetBackgroundUniformity(getHandle(), value));
	}

	public byte getGrayscaleDensity() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetGrayscaleDensity(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setGrayscaleDensity(byte value) {
		NResult.check(NLAttributesSetGrayscaleDensity(getHandle(), value));
	}

	public byte getSaturation() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetSaturation(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setSaturation(byte value) {
		// Unlike the three setters above, this native takes a byte, so the value passes with no
		// widening.
		NResult.check(NLAttributesSetSaturation(getHandle(), value));
	}

	public NLFeaturePoint getRightEyeCenter() {
		// The feature-point getters follow the rectangle getter's steps, with NLFeaturePointData
		// as the temporary structure converted to an NLFeaturePoint before disposal.
		NLFeaturePointData value = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetRightEyeCenter(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setRightEyeCenter(NLFeaturePoint value) {
		NLFeaturePointData v = new NLFeaturePointData();
		try {
			v.setObject(value);
			NResult.check(NLAttributesSetRightEyeCenter(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public NLFeaturePoint getLeftEyeCenter() {
		NLFeaturePointData value = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetLeftEyeCenter(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setLeftEyeCenter(NLFeaturePoint value) {
		NLFeaturePointData v = new NLFeaturePointData();
		try {
			v.setObject(value);
			NResult.check(NLAttributesSetLeftEyeCenter(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public NLFeaturePoint getNoseTip() {
		NLFeaturePointData value = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetNoseTip(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setNoseTip(NLFeaturePoint value) {
		NLFeaturePointData v = new NLFeaturePointData();
		try {
			v.setObject(value);
			NResult.check(NLAttributesSetNoseTip(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public NLFeaturePoint getMouthCenter() {
		NLFeaturePointData value = new NLFeaturePointData();
		try {
			NResult.check(NLAttributesGetMouthCenter(getHandle(), value));
			return value.getObject();
		} finally {
			value.dispose();
		}
	}

	public void setMouthCenter(NLFeaturePoint value) {
		NLFeaturePointData v = new NLFeaturePointData();
		try {
			v.setObject(value);
			NResult.check(NLAttributesSetMouthCenter(getHandle(), v));
		} finally {
			v.dispose();
		}
	}

	public NGender getGender() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetGender(getHandle(), rValue));
		// NGender.get maps the native int to an enum constant; setGender sends value.getValue()
		// back.
		return NGender.get(rValue.getValue());
	}

	public void setGender(NGender value) {
		if (value == null)
			throw new NullPointerException("value");
		NResult.check(NLAttributesSetGender(getHandle(), value.getValue()));
	}

	public byte getGenderConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetGenderConfidence(getHandle(), rValue));
		// Confidence values come back as raw signed bytes. A native 100 reads as 100, while 200
		// reads as -56.
		return rValue.getValue();
	}

	public void setGenderConfidence(byte value) {
		NResult.check(NLAttributesSetGenderConfidence(getHandle(), value));
	}

	public byte getExpressionConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetExpressionConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setExpressionConfidence(byte value) {
		NResult.check(NLAttributesSetExpressionConfidence(getHandle(), value));
	}

	public byte getGlassesConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetGlassesConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setGlassesConfidence(byte value) {
		NResult.check(NLAttributesSetGlassesConfidence(getHandle(), value));
	}

	public byte getDarkGlassesConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetDarkGlassesConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setDarkGlassesConfidence(byte value) {
		NResult.check(NLAttributesSetDarkGlassesConfidence(getHandle(), value));
	}

	public byte getBlinkConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetBlinkConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setBlinkConfidence(byte value) {
		NResult.check(NLAttributesSetBlinkConfidence(getHandle(), value));
	}

	public byte getMouthOpenConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetMouthOpenConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setMouthOpenConfidence(byte value) {
		NResult.check(NLAttributesSetMouthOpenConfidence(getHandle(), value));
	}

	public byte getLookingAwayConfidence() {
		// These eight confidences have no dedicated native functions. They are read by name
		// through getProperty as a Short, unboxed, and narrowed by byteValue to the low eight
		// bits, so 100 stays 100 and 200 becomes -56. No setters exist for them in this class.
		return ((Short) getProperty("LookingAwayConfidence", Short.class)).byteValue();
	}

	public byte getRedEyeConfidence() {
		return ((Short) getProperty("RedEyeConfidence", Short.class)).byteValue();
	}

	public byte getFaceDarknessConfidence() {
		return ((Short) getProperty("FaceDarknessConfidence", Short.class)).byteValue();
	}

	public byte getUnnaturalSkinToneConfidence() {
		return ((Short) getProperty("UnnaturalSkinToneConfidence", Short.class)).byteValue();
	}

	public byte getWashedOutConfidence() {
		return ((Short) getProperty("WashedOutConfidence", Short.class)).byteValue();
	}

	public byte getPixelationConfidence() {
		return ((Short) getProperty("PixelationConfidence", Short.class)).byteValue();
	}

	public byte getSkinReflectionConfidence() {
		return ((Short) getProperty("SkinReflectionConfidence", Short.class)).byteValue();
	}

	public byte getGlassesReflectionConfidence() {
		return ((Short) getProperty("GlassesReflectionConfidence", Short.class)).byteValue();
	}

	public byte getBeardConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetBeardConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setBeardConfidence(byte value) {
		NResult.check(NLAttributesSetBeardConfidence(getHandle(), value));
	}

	public byte getMustacheConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetMustacheConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setMustacheConfidence(byte value) {
		NResult.check(NLAttributesSetMustacheConfidence(getHandle(), value));
	}

	public byte getHatConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetHatConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setHatConfidence(byte value) {
		NResult.check(NLAttributesSetHatConfidence(getHandle(), value));
	}

	public byte getEmotionNeutralConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionNeutralConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionNeutralConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionNeutralConfidence(getHandle(), value));
	}

	public byte getEmotionAngerConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionAngerConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionAngerConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionAngerConfidence(getHandle(), value));
	}

	public byte getEmotionDisgustConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionDisgustConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionDisgustConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionDisgustConfidence(getHandle(), value));
	}

	public byte getEmotionFearConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionFearConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionFearConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionFearConfidence(getHandle(), value));
	}

	public byte getEmotionHappinessConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionHappinessConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionHappinessConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionHappinessConfidence(getHandle(), value));
	}

	public byte getEmotionSadnessConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionSadnessConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionSadnessConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionSadnessConfidence(getHandle(), value));
	}

	public byte getEmotionSurpriseConfidence() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetEmotionSurpriseConfidence(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setEmotionSurpriseConfidence(byte value) {
		NResult.check(NLAttributesSetEmotionSurpriseConfidence(getHandle(), value));
	}

	public int getAge() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetAge(getHandle(), rValue));
		// The mask turns the signed byte back into 0..255: byte -56 becomes 200, and byte 100
		// stays 100. This is the inverse of the cast in setAge.
		return rValue.getValue() & 0x000000FF;
	}

	public void setAge(int value) {
		if (value < 0 || value > 255)
			throw new IllegalArgumentException("value must be in range [0..255].");
		// Both bounds are checked before the cast. The cast keeps the low eight bits, so
		// 200 is sent as byte -56, and getAge reads it back as 200 through its mask.
		NResult.check(NLAttributesSetAge(getHandle(), (byte) value));
	}

	public int getBaseFrameIndex() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetBaseFrameIndex(getHandle(), rValue));
		return rValue.getValue();
	}

	public void setBaseFrameIndex(int value) {
		NResult.check(NLAttributesSetBaseFrameIndex(getHandle(), value));
	}

	public NImage getThumbnail() {
		// Defaults the cache flag to true. getTemplate() does the same.
		return getThumbnail(true);
	}

	public NImage getThumbnail(boolean cache) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NLAttributesGetThumbnail(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// The handle is claimed and the cache flag is passed through, so the caller decides
			// whether fromHandle may cache the wrapper.
			NImage value = fromHandle(hValue, true, cache, NImage.class);
			// Cleared so finally does not pass a handle the wrapper now holds to unref. If
			// fromHandle throws, the handle is released there instead.
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	public void setThumbnail(NImage value) {
		// toHandle converts the wrapper into the handle passed to the native setter. What a null
		// image maps to is left to toHandle.
		NResult.check(NLAttributesSetThumbnail(getHandle(), toHandle(value)));
	}

	/**
	 * The liveness values are read-only here: this getter, getLivenessScore and
	 * getLivenessTargetYaw have no matching setters.
	 */
	public EnumSet<NLivenessAction> getLivenessAction() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetLivenessAction(getHandle(), rValue));
		// NLivenessAction.getSet expands the native int into a set, so more than one action can be
		// reported at once.
		return NLivenessAction.getSet(rValue.getValue());
	}

	/**
	 * Raw signed byte, like the confidence getters.
	 */
	public byte getLivenessScore() {
		ByteByReference rValue = new ByteByReference();
		NResult.check(NLAttributesGetLivenessScore(getHandle(), rValue));
		return rValue.getValue();
	}

	/**
	 * Read through a float holder, like yaw.
	 */
	public float getLivenessTargetYaw() {
		FloatByReference rValue = new FloatByReference();
		NResult.check(NLAttributesGetLivenessTargetYaw(getHandle(), rValue));
		return rValue.getValue();
	}

	public NLTemplate getTemplate() {
		return getTemplate(true);
	}

	public NLTemplate getTemplate(boolean cache) {
		HNObjectByReference rhValue = new HNObjectByReference();
		NResult.check(NLAttributesGetTemplate(getHandle(), rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			// Same claim-then-clear steps as getThumbnail, with NLTemplate as the expected wrapper
			// type.
			NLTemplate value = fromHandle(hValue, true, cache, NLTemplate.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	public void setTemplate(NLTemplate template) {
		// Passes toHandle(template) straight to the native setter; no null check runs here, unlike
		// the enum setters.
		NResult.check(NLAttributesSetTemplate(getHandle(), toHandle(template)));
	}

	public FeaturePointCollection getFeaturePoints() {
		// Returns the collection built in the constructor rather than a snapshot, so changes made
		// through it act on this object's native feature points.
		return featurePoints;
	}

	public EnumSet<NICAOWarning> getIcaoWarnings() {
		IntByReference rValue = new IntByReference();
		NResult.check(NLAttributesGetIcaoWarnings(getHandle(), rValue));
		// NICAOWarning.getSet expands the native int into an EnumSet of warnings.
		return NICAOWarning.getSet(rValue.getValue());
	}

	public void setIcaoWarnings(EnumSet<NICAOWarning> values) {
		// NTypes.getValue converts the set into the int the native setter takes; the set goes
		// straight to the converter, without the null check setProperties makes first.
		NResult.check(NLAttributesSetIcaoWarnings(getHandle(), NTypes.getValue(values)));
	}

}
