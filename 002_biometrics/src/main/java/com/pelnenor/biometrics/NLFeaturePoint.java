/*
 * Plain mutable holder of four ints. NLFeaturePointData copies it to and from native memory in
 * field order: code, x, y, confidence.
 */
package com.pelnenor.biometrics;

/**
 * One point of a face (an eye centre, the nose tip, ...): what it is (code), where it is in the
 * image in pixels and the confidence of finding it, 0..100.
 */
public final class NLFeaturePoint {

	public int code;
	public int x;
	public int y;
	public int confidence;

	public NLFeaturePoint(int code, int x, int y, int confidence) {
		this.code = code;
		this.x = x;
		this.y = y;
		this.confidence = confidence;
	}

}
