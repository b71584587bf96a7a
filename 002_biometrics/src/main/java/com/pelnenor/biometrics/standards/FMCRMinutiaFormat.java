/*
 * Maps the two native minutia-format codes, 1 and 2, to constants. get turns a code back into its
 * constant through the lookup map.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * How a compact-card record stores each minutia: NORMAL_SIZE keeps position, direction, type and
 * quality in full; COMPACT_SIZE keeps half the positional resolution, a quarter of the angular one
 * and no quality. Its native type is FMCRecord.fmcrMinutiaFormatNativeTypeOf().
 */
public enum FMCRMinutiaFormat implements NEnum {

	NORMAL_SIZE(1),
	COMPACT_SIZE(2);

	private int value;

	/**
	 * Built once when the enum class loads and shared by every get call.
	 */
	private static final Map<Integer,FMCRMinutiaFormat> lookup = NTypes.getEnumMap(FMCRMinutiaFormat.class);

	public static FMCRMinutiaFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private FMCRMinutiaFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
