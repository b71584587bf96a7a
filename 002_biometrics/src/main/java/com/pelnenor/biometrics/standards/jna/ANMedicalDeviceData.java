/*
 * Copies an ANMedicalDevice's six strings into and out of six native pointer slots, and frees
 * every slot when the structure is disposed.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANMedicalDevice;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

/**
 * An ANMedicalDevice in native memory: its six strings in declaration order.
 */
public final class ANMedicalDeviceData extends NStructure<ANMedicalDevice> {

	public ANMedicalDeviceData() {
		// Six pointers: 48 bytes on a 64-bit JVM, 24 on a 32-bit one.
		super(Pointer.SIZE * 6);
	}

	@Override
	protected ANMedicalDevice doGetObject() {
		// Slot i holds field i; for example, the model sits at Pointer.SIZE * 3, byte 24 on a
		// 64-bit JVM. doSetObject must use the same order.
		return new ANMedicalDevice(readString(0), readString(Pointer.SIZE), readString(Pointer.SIZE * 2), readString(Pointer.SIZE * 3),
				readString(Pointer.SIZE * 4), readString(Pointer.SIZE * 5));
	}

	@Override
	protected void doSetObject(ANMedicalDevice value) {
		writeString(0, value.deviceType);
		writeString(Pointer.SIZE, value.deviceManufacturer);
		writeString(Pointer.SIZE * 2, value.deviceMake);
		writeString(Pointer.SIZE * 3, value.deviceModel);
		writeString(Pointer.SIZE * 4, value.deviceSerialNumber);
		writeString(Pointer.SIZE * 5, value.comment);
	}

	/**
	 * The strings are native copies that this structure owns (set here, or filled in by a
	 * native); they are freed when it is disposed.
	 */
	@Override
	protected void doDisposeContent() {
		// The count 6 must match the six slots allocated in the constructor, or some strings stay
		// unfreed or memory past the block is written.
		for (int i = 0; i < 6; i++) {
			writeString(Pointer.SIZE * i, null);
		}
	}

	private String readString(long offset) {
		return NTypes.toString(new HNString(getPointer(offset)));
	}

	private void writeString(long offset, String value) {
		NTypes.free(new HNString(getPointer(offset)));
		HNString hValue = new NStringWrapper(value).getHandle();
		setPointer(offset, hValue == null ? null : hValue.getPointer());
	}

}
