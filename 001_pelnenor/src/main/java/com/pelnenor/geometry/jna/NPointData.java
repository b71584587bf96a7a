/*
 * Converts between a java.awt.Point and eight zeroed bytes of native memory, with x as int32 at
 * offset 0 and y at offset 4.
 */
package com.pelnenor.geometry.jna;

import com.pelnenor.jna.NStructure;

import java.awt.Point;

/**
 * A native point: int32 x, y.
 */
public final class NPointData extends NStructure<Point> {

	public NPointData() {
		super(8);
	}

	@Override
	protected Point doGetObject() {
		return new Point(getInt(0), getInt(4));
	}

	@Override
	protected void doSetObject(Point value) {
		setInt(0, value.x);
		setInt(4, value.y);
	}
}
