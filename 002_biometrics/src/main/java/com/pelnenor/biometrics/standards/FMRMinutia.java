/*
 * Plain mutable holder that FMRMinutiaData copies to and from native memory in field order;
 * nothing here checks the documented angle, type or quality ranges.
 */
package com.pelnenor.biometrics.standards;

/**
 * One minutia of a compact-card minutiae record: position in pixels, direction in 1/256 of a full
 * turn (0..255), type (0 other, 1 ridge ending, 2 bifurcation) and quality 0..100.
 */
public final class FMRMinutia {

	public int x;
	public int y;
	public int angle;
	public int type;
	public int quality;

	public FMRMinutia(int x, int y, int angle, int type, int quality) {
		this.x = x;
		this.y = y;
		this.angle = angle;
		this.type = type;
		this.quality = quality;
	}

}
