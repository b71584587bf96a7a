/*
 * Maps NClusterAddress to a native structure through JNA: a host string handle, then a port and an
 * admin port, filled by a native create call and read back by offset.
 */
package com.pelnenor.biometrics.client.jna;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.biometrics.client.NClusterAddress;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NClusterAddressData extends NStructure<NClusterAddress> {

	static {
		// Binds the static native methods below to the client library when the class loads.
		Native.register(NClusterAddressData.class, NBiometricClient.NATIVE_LIBRARY);
	}

	private static native int NClusterAddressCreateN(HNString hHost, int port, int adminPort, NClusterAddressData value);
	private static native int NClusterAddressDispose(Pointer pValue);

	public NClusterAddressData() {
		// Handle plus two ints; on a 64-bit JVM that is 8+4+4 = 16 bytes, at offsets 0, 8 and 12.
		super(Pointer.SIZE + 4 + 4);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(NClusterAddressDispose(pValue));
	}

	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NClusterAddress doGetObject() {
		// These offsets must match the constructor's layout.
		return new NClusterAddress(NTypes.toString(new HNString(getPointer(0))), getInt(Pointer.SIZE), getInt(Pointer.SIZE + 4));
	}

	@Override
	protected void doSetObject(NClusterAddress value) {
		// The wrapper is disposed in finally, even when NResult.check throws.
		NStringWrapper hHost = new NStringWrapper(value.host);
		try {
			NResult.check(NClusterAddressCreateN(hHost.getHandle(), value.port, value.adminPort, this));
		} finally {
			hHost.dispose();
		}
	}

}
