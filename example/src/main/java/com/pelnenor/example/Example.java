/*
 * Runs the engine end to end. It builds synthetic finger images, wraps each in a subject, creates
 * templates, enrolls two subjects, identifies a probe and verifies it against fresh subjects. It
 * then converts one subject to an FMC record. Images come from seeded randomness, so equal seeds
 * give identical pixels. That is how the probe and bob-again get the same finger as bob.
 * Initialization runs before any other engine call, and each result is only printed.
 */
package com.pelnenor.example;

import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.NMatchingResult;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.biometrics.standards.ANType21Record;
import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.images.NImage;

import java.util.Arrays;
import java.util.Random;

/**
 * Uses the SDK as a user would: two subjects from finger samples, their templates, enrollment,
 * identification, verification, an FMC record and a Type-21 record. Run it with jna.library.path
 * pointing at the native libraries (the stand-in's stubs/native/build).
 */
public final class Example {

	/** A 128x128 white finger image with dark dots placed by the seed. */
	private static NImage fingerImage(int seed) {
		// A 3x3 dot's corner lies at x and y from 4 to 121, so it ends by 123, inside the
		// 128-pixel width. For k=5, k/3 adds one row and k%3 adds two columns.
		byte[] pixels = new byte[128 * 128];
		Arrays.fill(pixels, (byte) 255);
		// The same seed always yields the same dot layout, so calls with seed 2 produce identical
		// images.
		Random random = new Random(seed);
		for (int dot = 0; dot < 10; dot++) {
			int x = 4 + random.nextInt(118), y = 4 + random.nextInt(118);
			for (int k = 0; k < 9; k++) pixels[(y + k / 3) * 128 + x + k % 3] = 0;
		}
		return NImage.fromGrayscale(128, 128, pixels);
	}

	private static NSubject subject(String id, int seed) {
		NSubject subject = new NSubject();
		subject.setId(id);
		subject.getFingers().add(new NFinger(fingerImage(seed)));
		return subject;
	}

	public static void main(String[] args) {
		NBiometricEngine engine = new NBiometricEngine();
		engine.initialize();

		NSubject alice = subject("alice", 1), bob = subject("bob", 2);
		System.out.println("createTemplate alice: " + engine.createTemplate(alice));
		System.out.println("createTemplate bob: " + engine.createTemplate(bob));
		System.out.println("enroll alice: " + engine.enroll(alice));
		System.out.println("enroll bob: " + engine.enroll(bob));

		// Seed 2 gives the probe bob's exact image.
		NSubject probe = subject("probe", 2);
		System.out.println("identify probe: " + engine.identify(probe));
		// The results are read back from the probe once identify has run.
		for (NMatchingResult result : probe.getMatchingResults()) {
			System.out.println("  match " + result.getId() + " score " + result.getScore());
		}

		// bob-again shares the probe's seed, while alice-again below uses alice's seed 1.
		System.out.println("verify probe with bob: " + engine.verify(probe, subject("bob-again", 2)));
		System.out.println("verify probe with alice: " + engine.verify(probe, subject("alice-again", 1)));

		// Converts alice's finger to an ISO record with normal-size minutiae, and only the minutia
		// count is printed.
		FMCRecord record = alice.toFMCRecord(BDIFStandard.ISO, FMCRecord.VERSION_ISO_20, FMCRMinutiaFormat.NORMAL_SIZE);
		System.out.println("FMC record of alice: " + record.getMinutiae().size() + " minutiae");

		// The Type-21 record never touches the engine and only shows the comment field
		// round-tripping.
		ANType21Record type21 = new ANType21Record();
		type21.setComment("scanned at enrollment");
		System.out.println("Type-21 comment: " + type21.getComment());
	}

	/**
	 * Private, so the class serves only as an entry point.
	 */
	private Example() {
	}
}
