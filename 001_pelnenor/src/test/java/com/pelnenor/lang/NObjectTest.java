/*
 * Exercises NObject's bridge to native objects. A failing native result must surface as an
 * IllegalArgumentException carrying the native message. An existing handle must wrap into a new
 * instance of its registered class. Properties must round-trip for each supported Java type, from
 * primitives and strings to an NEnum and an object.
 */
package com.pelnenor.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import org.junit.jupiter.api.Test;

class NObjectTest {

	/**
	 * Values differ from ordinals (BLUE has ordinal 1 but value 7), so getting BLUE back shows the
	 * property maps by getValue.
	 */
	enum Color implements NEnum {
		RED(1), BLUE(7);

		private final int value;

		Color(int value) {
			this.value = value;
		}

		@Override
		public int getValue() {
			return value;
		}
	}

	@Test
	void failingNativeResultThrowsWithNativeMessage() {
		// A 0x1 image with empty pixels fails on the native side, and the test pins the exact
		// native text.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> NImage.fromGrayscale(0, 1, new byte[0]));
		assertEquals("image size 0x1 is not positive", e.getMessage());
	}

	@Test
	void handleIsWrappedInRegisteredClass() {
		NBuffer buffer = new NBuffer(new byte[] {1, 2, 3});
		// The wrapper is a second Java object over the same native handle; the original keeps its
		// own.
		NObject wrapper = NObject.fromHandle(buffer.getHandle(), false, false, NObject.class);
		assertInstanceOf(NBuffer.class, wrapper);
		assertNotSame(buffer, wrapper);
		// Reading through the second wrapper shows both see the same native bytes.
		assertArrayEquals(new byte[] {1, 2, 3}, ((NBuffer) wrapper).toByteArray());
	}

	@Test
	void propertiesRoundTrip() {
		NBuffer object = new NBuffer(new byte[0]);
		// Values lie outside the next smaller type's range (-70000 for a short, 1L << 40 for an
		// int), and the string has a non-ASCII letter, so truncation or a lossy encoding would
		// fail the round trip.
		Object[][] cases = {{Boolean.class, true}, {Byte.class, (byte) -5}, {Short.class, (short) 1234}, {Integer.class, -70000},
				{Long.class, 1L << 40}, {Float.class, 1.5f}, {String.class, "šalta"}, {Color.class, Color.BLUE}, {NBuffer.class, new NBuffer(new byte[] {9})}};
		for (Object[] c : cases) {
			object.setProperty("Value", (Class<?>) c[0], c[1]);
			assertEquals(c[1], object.getProperty("Value", (Class<?>) c[0]));
		}
	}
}
