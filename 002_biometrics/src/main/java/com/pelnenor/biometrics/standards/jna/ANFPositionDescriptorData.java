/*
 * Copies an ANFPositionDescriptor to and from two int32 slots. Each enum is stored by its getValue
 * code and decoded back with the matching get.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.ANFMajorCase;
import com.pelnenor.biometrics.standards.ANFPositionDescriptor;
import com.pelnenor.biometrics.standards.BDIFFPPosition;
import com.pelnenor.jna.NStructure;

/**
 * An ANFPositionDescriptor in native memory: int32 position, portion.
 */
public final class ANFPositionDescriptorData extends NStructure<ANFPositionDescriptor> {

	public ANFPositionDescriptorData() {
		super(8);
	}

	@Override
	protected ANFPositionDescriptor doGetObject() {
		// The portion at offset 4 is decoded with ANFMajorCase, not a portion-specific enum.
		return new ANFPositionDescriptor(BDIFFPPosition.get(getInt(0)), ANFMajorCase.get(getInt(4)));
	}

	@Override
	protected void doSetObject(ANFPositionDescriptor value) {
		setInt(0, value.position.getValue());
		setInt(4, value.portion.getValue());
	}

}
