/*
 * Plain mutable holder that FMRDeltaData copies field by field to and from native memory; the
 * constructor stores values as given, with no range check.
 */
package com.pelnenor.biometrics.standards;

/**
 * A delta of a compact-card minutiae record: position in pixels and the directions of its three
 * ridges in 1/256 of a full turn (0..255).
 */
public final class FMRDelta {

	public int x;
	public int y;
	public int angle1;
	public int angle2;
	public int angle3;

	public FMRDelta(int x, int y, int angle1, int angle2, int angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

}
