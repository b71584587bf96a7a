/*
 * Names the nine finger impression kinds with codes 0 to 8. LIVE_SCAN_SWIPE takes 8, after the
 * four latent kinds at 4 to 7, rather than sitting with the other live scans. Each constant's code
 * comes from its constructor rather than its ordinal, so get relies on lookup. Loading the class
 * registers the enum and its native type query with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * How a finger image was taken: live or from paper, plain, rolled or swiped, or a latent print.
 */
public enum BDIFFPImpressionType implements NEnum {

	LIVE_SCAN_PLAIN(0),
	LIVE_SCAN_ROLLED(1),
	NONLIVE_SCAN_PLAIN(2),
	NONLIVE_SCAN_ROLLED(3),
	LATENT_IMPRESSION(4),
	LATENT_TRACING(5),
	LATENT_PHOTO(6),
	LATENT_LIFT(7),
	LIVE_SCAN_SWIPE(8);

	private int value;

	private static final Map<Integer,BDIFFPImpressionType> lookup = NTypes.getEnumMap(BDIFFPImpressionType.class);

	private static native int BDIFFPImpressionTypeTypeOf(HNObjectByReference rhValue);
	static {
		Native.register(BDIFFPImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return BDIFFPImpressionTypeTypeOf(rhValue); }
		}, BDIFFPImpressionType.class);
	}

	public static BDIFFPImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BDIFFPImpressionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
