/*
 * Plain mutable holder that FMRCoreData copies to and from native memory; the constructor stores
 * values unchecked.
 */
package com.pelnenor.biometrics.standards;

/**
 * A core of a compact-card minutiae record: position in pixels and direction in 1/256 of a full
 * turn (0..255).
 */
public final class FMRCore {

	public int x;
	public int y;
	public int angle;

	public FMRCore(int x, int y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

}
