package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPrintPositionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Contains the information used to describe the window location or "cropped outline" of an
 * impression extracted from its scene-of-crime (SOC) image.
 * <p>
 * This structure captures the window location details of the returned impression image.
 * <p>
 * Provides the ability to record a "window cropping" placed on a SOC print image, the image window
 * overlapping the impression image itself, or a sub-region of the original impression image.
 * <p>
 * Parameters describe sub-regions of the impression image or locations within a SOC image.
 * <p>
 * Locations within a SOC image should be given as a sub-region of an impression image inside a SOC
 * image.
 * <p>
 * This parameter records information pertaining to the extracted impression from SOC image and one
 * which is greater than or equal to SCALE UNITS of resolution.
 * <p>
 * ANFPrintPosition specifies positional information as listed below:
 * <ul>
 * <li><b>Top Left Corner (TLC):</b> The x,y coordinate location of the top left corner of the impression bounding box that is associated to a SOC
 * image or an image sized smaller than or greater than one scaled at SCALE UNITS.</li>
 * <li><b>Bottom Right Corner (BRC):</b> The x,y coordinate location of the bottom right corner of the impression bounding box that is associated to a
 * SOC image or an image sized smaller than or greater than one scaled at SCALE UNITS.</li>
 * </ul>
 * <p>
 * In addition, the fingerView and segment attributes record the impression appearance and locations within a SOC image that associate to
 * representations of the impression found on a finger bone structure.
 */
public final class ANFPrintPosition {

	static {
		// Binds this class's native methods to the biometrics library when the class loads. It
		// also maps the class to its JNA structure for native conversion.
		Native.register(ANFPrintPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference rhValue) {
				return ANFPrintPositionTypeOf(rhValue);
			}
		},ANFPrintPosition.class, ANFPrintPositionData.class);
	}

	/**
	 * Gets the native type of <b>ANFPrintPosition</b>.
	 *
	 * @return the <b>NType</b> object which represents the native type of
	 *         <b>ANFPrintPosition</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference rhValue = new HNObjectByReference();
		// Throws on a failing native result code before the output handle is read.
		NResult.check(ANFPrintPositionTypeOf(rhValue));
		HNObject hValue = rhValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// The handle is cleared once the NType owns it, so the finally block only releases it
			// if wrapping failed.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int ANFPrintPositionTypeOf(HNObjectByReference rhValue);

	/**
	 * Identifies the view part of the located finger of a subject sometimes referred to as the 'long view'.
	 */
	public ANFMajorCase fingerView;

	/**
	 * Identifies the segment of the located finger of a subject from which the impression comes.
	 */
	public ANFMajorCase segment;

	/**
	 * Records the left most impression bounding box corner position on the SOC image.
	 */
	public int left;

	/**
	 * Records the right most impression bounding box corner position on the SOC image.
	 */
	public int right;

	/**
	 * Records the top impression bounding box corner position on the SOC image.
	 */
	public int top;

	/**
	 * Records the bottom impression bounding box corner position on the SOC image.
	 */
	public int bottom;

	/**
	 * Initializes a new instance of the class.
	 */
	public ANFPrintPosition() {
		// The default sets NA for finger view and segment, and all four edges to 0, giving an
		// empty box at the origin.
		this(ANFMajorCase.NA, ANFMajorCase.NA, 0, 0, 0, 0);
	}

	/**
	 * Initializes a new instance of the class with the specified parameters.
	 * @param fingerView Identifies the view part of the located finger of a subject sometimes referred to as the 'long view'.
	 * @param segment Identifies the segment of the located finger of a subject from which the impression comes.
	 * @param left Records the left most impression bounding box corner position on the SOC image.
	 * @param right Records the right most impression bounding box corner position on the SOC image.
	 * @param top Records the top impression bounding box corner position on the SOC image.
	 * @param bottom Records the bottom impression bounding box corner position on the SOC image.
	 */
	public ANFPrintPosition(ANFMajorCase fingerView, ANFMajorCase segment, int left, int right, int top, int bottom) {
		// The parameter order is left, right, top, bottom, not two x,y corners. Because all four
		// are int, passing (left, top, right, bottom) compiles and silently swaps right and top.
		super();
		this.fingerView = fingerView;
		this.segment = segment;
		// Edges are stored without checks, so nothing here enforces left <= right or top <=
		// bottom. For example, with left 10 and right 110, right - left gives 100.
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

}
