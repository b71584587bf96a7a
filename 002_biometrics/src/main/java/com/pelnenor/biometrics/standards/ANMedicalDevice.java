/*
 * Plain holder of six strings for a medical device entry. The static block binds
 * ANMedicalDeviceTypeOf and registers the class with NTypeMap.addStructure, pairing it with
 * ANMedicalDeviceData. The fields are public and mutable.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A medical device present during capture (Type-21 record): six strings, each may be null.
 */
public final class ANMedicalDevice {

	private static native int ANMedicalDeviceTypeOf(HNObjectByReference rhValue);
	// Binds the native methods and registers this structure with the type map
	static {
		Native.register(ANMedicalDevice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return ANMedicalDeviceTypeOf(rhValue); }
		}, ANMedicalDevice.class, ANMedicalDeviceData.class);
	}

	public String deviceType;
	public String deviceManufacturer;
	public String deviceMake;
	public String deviceModel;
	public String deviceSerialNumber;
	public String comment;

	/**
	 * Arguments are stored exactly as given, with no null check or trimming.
	 */
	public ANMedicalDevice(String deviceType, String deviceManufacturer, String deviceMake, String deviceModel, String deviceSerialNumber, String comment) {
		this.deviceType = deviceType;
		this.deviceManufacturer = deviceManufacturer;
		this.deviceMake = deviceMake;
		this.deviceModel = deviceModel;
		this.deviceSerialNumber = deviceSerialNumber;
		this.comment = comment;
	}

}
