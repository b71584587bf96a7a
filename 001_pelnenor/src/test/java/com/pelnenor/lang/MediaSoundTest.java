/*
 * Checks two native modules from Java. The media-processing module must report its name through a
 * property. NSoundProc must measure a sine tone's level in dB of full scale, give -100 for
 * silence, reject a null buffer with a NullPointerException whose message is "soundBuffer", and
 * expose its native type.
 */
package com.pelnenor.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelnenor.media.processing.NMediaProc;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.sound.processing.NSoundProc;
import org.junit.jupiter.api.Test;

// In com.pelnenor.lang to read the module's property (NObject.getProperty is protected).
class MediaSoundTest {

	@Test
	void mediaProcessingModule() {
		NModule module = NMediaProc.nativeModuleOf();
		assertEquals("NMediaProc", module.getProperty("Name", String.class));
	}

	@Test
	void soundLevel() {
		// One second of a 440 Hz tone at 8000 samples per second, with amplitude 30000, below the
		// 32767 limit of a short.
		short[] tone = new short[8000];
		for (int i = 0; i < tone.length; i++) {
			tone[i] = (short) (30000 * Math.sin(2 * Math.PI * 440 * i / 8000));
		}
		// The expected level is about -3.78 dB: 30000 / √2 ≈ 21213, and 21213 / 32768 ≈ 0.647.
		double loud = NSoundProc.getSoundLevel(NSoundBuffer.fromSamples(8000, tone));
		double silent = NSoundProc.getSoundLevel(NSoundBuffer.fromSamples(8000, new short[8000]));
		// RMS of a sine is its amplitude / sqrt(2); the level is in dB of full scale (32768).
		assertEquals(20 * Math.log10(30000 / Math.sqrt(2) / 32768), loud, 0.05);
		// Compared exactly, with no tolerance.
		assertEquals(-100.0, silent);
		assertEquals("soundBuffer", assertThrows(NullPointerException.class, () -> NSoundProc.getSoundLevel(null)).getMessage());
		assertNotNull(NSoundProc.nativeTypeOf());
	}
}
