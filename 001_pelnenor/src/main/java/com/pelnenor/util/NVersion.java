/*
 * Packs a version's major and minor numbers into one short, with the major number in the high
 * byte.
 */
package com.pelnenor.util;

/**
 * A version as the native side packs it: the major number in the high byte, the minor in the low.
 */
public final class NVersion {

	private final short value;

	public NVersion(short major, short minor) {
		// Only the minor is masked to 8 bits before the or, so major 1 and minor 2 give 0x0102,
		// which is 258.
		this((short) ((major << 8) | (minor & 0xff)));
	}

	public NVersion(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}
}
