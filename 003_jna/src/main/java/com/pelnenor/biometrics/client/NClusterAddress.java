/*
 * Immutable value object whose three public final fields are set once by the constructor and never
 * checked or changed.
 */
package com.pelnenor.biometrics.client;

/**
 * The address of a cluster node: its host and its client and administration ports.
 */
public final class NClusterAddress {
	public final String host;
	public final int port;
	public final int adminPort;

	public NClusterAddress(String host, int port, int adminPort) {
		this.host = host;
		this.port = port;
		this.adminPort = adminPort;
	}
}
