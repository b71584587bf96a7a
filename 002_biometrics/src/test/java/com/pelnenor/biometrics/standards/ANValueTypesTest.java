/*
 * Checks every AN enum and value type listed here in three ways: its native type is distinct, each
 * enum code maps back to its constant, and each value type comes through a copy into native memory
 * unchanged. Methods are called by reflection, so the checks cover each class without naming its
 * members.
 */
package com.pelnenor.biometrics.standards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelnenor.biometrics.standards.jna.ANFPQualityMetricData;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.biometrics.standards.jna.ANFPositionDescriptorData;
import com.pelnenor.biometrics.standards.jna.ANFPrintPositionData;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NType;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** AN value types and enums. */
class ANValueTypesTest {

	/**
	 * Enums tested for distinct native types and for looking up constants by code.
	 */
	private static final Class<?>[] ENUMS = {ANGeographicCoordinateSystem.class, ANSubjectBodyClassCode.class,
			ANSubjectBodyStatusCode.class, ANSubjectStatusCode.class};
	/**
	 * Value types tested for distinct native types; each is also round-tripped below through its
	 * structure class.
	 */
	private static final Class<?>[] VALUES = {ANFPQualityMetric.class, ANFPatternClass.class, ANFPositionDescriptor.class,
			ANFPrintPosition.class, ANFileFormat.class, ANSubjectCondition.class};

	@Test
	void eachTypeReturnsItsOwnNativeType() throws Exception {
		Set<Object> types = new HashSet<Object>();
		for (Class<?>[] group : new Class<?>[][] {ENUMS, VALUES}) {
			for (Class<?> c : group) {
				// nativeTypeOf is a static method; each handle's pointer goes into a set, and a
				// set the same size as the class count proves no two classes share a native type.
				types.add(((NType) c.getMethod("nativeTypeOf").invoke(null)).getHandle().getPointer());
			}
		}
		assertEquals(ENUMS.length + VALUES.length, types.size());
	}

	@Test
	void enumsMapEveryCodeBackToItsConstant() throws Exception {
		for (Class<?> c : ENUMS) {
			for (Object e : c.getEnumConstants()) {
				// Looking up a constant by its code must return that very constant, for every
				// constant of the enum.
				assertSame(e, c.getMethod("get", int.class).invoke(null, ((NEnum) e).getValue()));
			}
		}
	}

	@Test
	void valueTypesPassThroughNativeMemoryUnchanged() throws Exception {
		// The default product id reads as 65535 when unsigned, that is all 16 bits set.
		assertEquals(65535, Short.toUnsignedInt(new ANFPQualityMetric().algorithmProductId));
		roundTrip(new ANFPQualityMetricData(), new ANFPQualityMetric());
		// 40000 does not fit in a signed short, so it is stored as a negative value; the round
		// trip must keep the same bits.
		roundTrip(new ANFPQualityMetricData(), new ANFPQualityMetric(BDIFFPPosition.UNKNOWN, (byte) 87, (short) 40000, (short) 12));
		roundTrip(new ANFPatternClassData(), new ANFPatternClass());
		roundTrip(new ANFPatternClassData(), new ANFPatternClass(BDIFFPatternClass.UNKNOWN, "vendor code"));
		roundTrip(new ANFPositionDescriptorData(), new ANFPositionDescriptor());
		roundTrip(new ANFPrintPositionData(), new ANFPrintPosition(ANFMajorCase.NA, ANFMajorCase.NA, 10, 110, 20, 220));
		roundTrip(new ANFileFormatData(), new ANFileFormat("WAV", "16-bit mono"));
		roundTrip(new ANFileFormatData(), new ANFileFormat());
		roundTrip(new ANSubjectConditionData(), new ANSubjectCondition());
		roundTrip(new ANSubjectConditionData(), new ANSubjectCondition(ANSubjectStatusCode.LIVING_PERSON,
				ANSubjectBodyStatusCode.FRAGMENT, ANSubjectBodyClassCode.SKELETAL));
	}

	/** Writes the value to the structure's native memory, reads it back and compares every field. */
	static <T> void roundTrip(NStructure<T> data, T value) throws Exception {
		// Only public fields are compared; dispose runs in finally, so the native memory is freed
		// even when an assertion fails.
		try {
			data.setObject(value);
			T back = data.getObject();
			for (Field f : value.getClass().getFields()) {
				assertEquals(f.get(value), f.get(back), value.getClass().getSimpleName() + "." + f.getName());
			}
		} finally {
			data.dispose();
		}
	}
}
