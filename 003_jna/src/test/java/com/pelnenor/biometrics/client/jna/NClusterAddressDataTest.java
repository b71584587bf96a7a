/*
 * Round-trips each sample address through the native structure: setObject writes it and getObject
 * reads it back field by field. The static dispose then releases the host, and the instance
 * dispose in the finally block frees the memory even when an assertion fails.
 */
package com.pelnenor.biometrics.client.jna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelnenor.biometrics.client.NClusterAddress;
import com.sun.jna.Pointer;
import org.junit.jupiter.api.Test;

class NClusterAddressDataTest {

	@Test
	void marshalsAddressesAndReleasesTheHost() {
		NClusterAddress[] addresses = { new NClusterAddress("node-1.example", 25452, 24932), new NClusterAddress("10.0.0.7", 7000, 7001) };
		for (NClusterAddress address : addresses) {
			NClusterAddressData data = new NClusterAddressData();
			try {
				data.setObject(address);
				NClusterAddress read = data.getObject();
				assertEquals(address.host, read.host);
				assertEquals(address.port, read.port);
				assertEquals(address.adminPort, read.adminPort);
				// Offset 0 is the host pointer, which is non-null only while a host is attached.
				assertNotNull(data.getPointer(0));
				// dispose() releases the host string through this call before freeing the memory.
				NClusterAddressData.dispose(data);
				assertNull(data.getPointer(0));
				assertNull(data.getObject().host);
			} finally {
				// Runs on every path, after the static release has already cleared the host.
				data.dispose();
			}
		}
	}
}
