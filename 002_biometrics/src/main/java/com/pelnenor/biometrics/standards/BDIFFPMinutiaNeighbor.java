/*
 * Plain mutable pair of ints. The constructor stores both values unchecked, so -1 or any other
 * index passes through.
 */
package com.pelnenor.biometrics.standards;

/**
 * A neighbour of a minutia: the index of the other minutia in the record (-1: no neighbour) and
 * the number of ridges between the two.
 */
public final class BDIFFPMinutiaNeighbor {

	public int index;
	public int ridgeCount;

	public BDIFFPMinutiaNeighbor(int index, int ridgeCount) {
		this.index = index;
		this.ridgeCount = ridgeCount;
	}

}
