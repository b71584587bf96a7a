/*
 * Tests NSubject end to end: loading templates from a file, a ByteBuffer, an NBuffer, a stream and
 * standard records, plus its properties, status, owned collections and change events. The dots
 * helper draws synthetic fingerprint images, subject turns them into a templated NSubject through
 * the shared engine, and bytes serializes the template. Most checks compare those bytes after a
 * round trip. JUnit builds a new test instance for each method, so every test gets a fresh engine,
 * and the subjects enrolled in one test are never seen by another.
 */
package com.pelnenor.biometrics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.CBEFFRecord;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.util.NCollectionChangeEvent;
import com.pelnenor.util.NCollectionChangeListener;
import com.pelnenor.util.NVersion;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NSubjectTest {

	/**
	 * One engine per test instance; it creates templates, enrolls subjects and identifies probes,
	 * so enrollments live only as long as the test method that makes them.
	 */
	private final NBiometricEngine engine = new NBiometricEngine();

	/** A 64x64 grey image with a dark dot at each x, y: the engine finds one minutia per dot. */
	private static NImage dots(int... xy) {
		// Pixels are row-major with one byte each, so the dot at x, y lands at y * 64 + x; for
		// example (30, 12) gives 12 * 64 + 30 = 798. The other pixels stay at mid-grey 128.
		byte[] pixels = new byte[64 * 64];
		Arrays.fill(pixels, (byte) 128);
		// Coordinates are read in pairs, so an odd-length argument would throw
		// ArrayIndexOutOfBoundsException at xy[i + 1].
		for (int i = 0; i < xy.length; i += 2) {
			pixels[xy[i + 1] * 64 + xy[i]] = 0;
		}
		return NImage.fromGrayscale(64, 64, pixels);
	}

	/**
	 * Asserts OK right away, so a failed template creation stops the test here rather than at a
	 * later, less clear comparison; id may be null, as the identify probe below shows.
	 */
	private NSubject subject(String id, NImage... fingers) {
		NSubject subject = new NSubject();
		subject.setId(id);
		for (NImage image : fingers) {
			subject.getFingers().add(new NFinger(image));
		}
		assertEquals(NBiometricStatus.OK, engine.createTemplate(subject));
		return subject;
	}

	/**
	 * Serializes the subject's current template; most tests compare subjects through these bytes.
	 */
	private static byte[] bytes(NSubject subject) {
		return subject.getTemplateBuffer().toByteArray();
	}

	@Test
	void subjectLoadsItsTemplateAndKeepsItsProperties(@TempDir Path dir) throws IOException {
		// The two subjects differ in finger count and dots, so their templates differ and reading
		// one in place of the other would fail the comparisons.
		NSubject a = subject("a", dots(10, 10, 30, 12, 20, 40));
		NSubject b = subject("b", dots(8, 8, 40, 20, 20, 30, 50, 50), dots(12, 50, 40, 40, 50, 10));
		byte[] ta = bytes(a), tb = bytes(b);
		assertFalse(Arrays.equals(ta, tb));
		Path file = dir.resolve("a.tpl");
		Files.write(file, ta);
		assertArrayEquals(ta, bytes(NSubject.fromFile(file.toString())));
		// Both templates are packed back to back; flip sets the limit to the total length and the
		// position to 0, so reading starts at ta.
		ByteBuffer both = ByteBuffer.allocate(ta.length + tb.length).put(ta).put(tb);
		both.flip();
		assertArrayEquals(ta, bytes(NSubject.fromMemory(both)));
		// Reading from a ByteBuffer must consume exactly one template: the position stops at
		// ta.length, so the next call starts at tb.
		assertEquals(ta.length, both.position());
		assertArrayEquals(tb, bytes(NSubject.fromMemory(both)));
		assertEquals(ta.length + tb.length, both.position());
		assertArrayEquals(tb, bytes(NSubject.fromMemory(new NBuffer(tb))));
		assertArrayEquals(tb, bytes(NSubject.fromStream(NStream.fromBuffer(new NBuffer(tb)))));
		// Wraps b's template with two short codes and a version; reading it back needs the same
		// two codes.
		NBuffer formatted = b.getTemplateBuffer((short) 0x1b, (short) 0x201, new NVersion((short) 1, (short) 0));
		assertArrayEquals(tb, bytes(NSubject.fromMemory(formatted, (short) 0x1b, (short) 0x201)));
		// Changing only the second code from 0x201 to 0x202 makes the read fail with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> NSubject.fromMemory(formatted, (short) 0x1b, (short) 0x202));

		a.setGender(NGender.FEMALE);
		a.setQueryString("Id = 'a'");
		a.setMultipleSubjects(true);
		assertEquals("a", a.getId());
		assertEquals(NGender.FEMALE, a.getGender());
		assertEquals("Id = 'a'", a.getQueryString());
		assertTrue(a.isMultipleSubjects());
		// A subject left untouched keeps the defaults: gender UNSPECIFIED, multipleSubjects false.
		assertEquals(NGender.UNSPECIFIED, b.getGender());
		assertFalse(b.isMultipleSubjects());
		assertEquals(NBiometricStatus.OK, a.getStatus());
		assertNull(a.getError());
		assertNotNull(a.getStatistics());
		// A subject with no samples makes createTemplate return SAMPLE_NOT_FOUND, and the subject
		// keeps that status along with a non-null error.
		NSubject none = new NSubject();
		assertEquals(NBiometricStatus.SAMPLE_NOT_FOUND, engine.createTemplate(none));
		assertEquals(NBiometricStatus.SAMPLE_NOT_FOUND, none.getStatus());
		assertNotNull(none.getError());

		// clear resets the id, template, fingers and status, and the status goes back to NONE, not
		// OK.
		a.clear();
		assertNull(a.getId());
		assertNull(a.getTemplate());
		assertTrue(a.getFingers().isEmpty());
		assertEquals(NBiometricStatus.NONE, a.getStatus());
	}

	@Test
	void templateGoesThroughBuffersAndRecords() {
		NVersion version = new NVersion((short) 3, (short) 0);
		// Runs once with a single-finger subject and once with a two-finger subject, so
		// multi-record templates also survive every path.
		for (NSubject a : new NSubject[] {subject("a", dots(10, 10, 30, 12, 20, 40)), subject("b", dots(8, 8, 40, 20, 50, 50), dots(12, 50, 40, 40, 50, 10))}) {
			byte[] ta = bytes(a);
			NSubject b = new NSubject();
			b.setTemplate(a.getTemplate());
			assertArrayEquals(ta, bytes(b));
			b.clear();
			b.setTemplateBuffer(new NBuffer(ta));
			assertArrayEquals(ta, bytes(b));
			b.clear();
			// The buffer is written and read with the same two codes, so the unwrap succeeds.
			b.setTemplateBuffer(a.getTemplateBuffer((short) 0x1b, (short) 0x201, version), (short) 0x1b, (short) 0x201);
			assertArrayEquals(ta, bytes(b));
			// Seven conversions, each turning into a different record type and back; every one
			// must give back the original template bytes.
			NSubject[] fromRecords = new NSubject[7];
			for (int i = 0; i < fromRecords.length; i++) {
				fromRecords[i] = new NSubject();
			}
			fromRecords[0].setTemplate(a.toFMRecord(BDIFStandard.ISO, version));
			fromRecords[1].setTemplate(a.toFMRecord(BDIFStandard.ANSI, version, 0));
			fromRecords[2].setTemplate(a.toFIRecord(BDIFStandard.ISO, version));
			fromRecords[3].setTemplate(a.toFCRecord(BDIFStandard.ISO, version));
			fromRecords[4].setTemplate(a.toIIRecord(BDIFStandard.ISO, version));
			fromRecords[5].setTemplate(a.toANTemplate(new NVersion((short) 5, (short) 0), "tot", "dai", "ori", "tcn"));
			fromRecords[6].setTemplate(new CBEFFRecord(a.getTemplateBuffer()));
			for (NSubject s : fromRecords) {
				assertArrayEquals(ta, bytes(s));
			}
		}
		// Three dots give three minutiae; the first has x 10 and the second has y 12, the same as
		// the first two dots passed to dots.
		FMCRecord fmc = subject("c", dots(10, 10, 30, 12, 20, 40)).toFMCRecord(BDIFStandard.ISO, FMCRecord.VERSION_ISO_30, FMCRMinutiaFormat.NORMAL_SIZE);
		assertEquals(3, fmc.getMinutiae().size());
		assertEquals(10, fmc.getMinutiae().get(0).x);
		assertEquals(12, fmc.getMinutiae().get(1).y);
		// A new subject has no template, so converting it throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new NSubject().toFMRecord(BDIFStandard.ISO, version));
	}

	@Test
	void collectionsHoldWhatIsPutInThem() {
		NSubject s = new NSubject();
		NFinger f1 = new NFinger(dots(10, 10, 30, 12, 20, 40)), f2 = new NFinger(dots(8, 8, 40, 20, 50, 50));
		NFinger f3 = new NFinger(dots(12, 50, 40, 40, 50, 10));
		s.getFingers().add(f1);
		s.getFingers().add(f2);
		// Inserting at index 1 shifts f2 right, which gives f1, f3, f2.
		s.getFingers().add(1, f3);
		assertEquals(Arrays.asList(f1, f3, f2), Arrays.asList(s.getFingers().toArray()));
		assertSame(s, f3.getOwner());
		// Replacing f1 at index 0 detaches it (owner null); the list becomes f2, f3, f2, and
		// remove(1) leaves f2 twice, so duplicates are allowed.
		s.getFingers().set(0, f2);
		assertNull(f1.getOwner());
		s.getFingers().remove(1);
		assertEquals(Arrays.asList(f2, f2), s.getFingers());
		s.getFingers().setCapacity(10);
		assertEquals(10, s.getFingers().getCapacity());
		NFace face = new NFace(dots(20, 20));
		s.getFaces().add(face);
		assertSame(face, s.getFaces().get(0));
		assertSame(s, face.getOwner());
		NIris i1 = new NIris(dots(5, 5)), i2 = new NIris(dots(6, 6));
		NPalm palm = new NPalm(dots(7, 7));
		NVoice v1 = new NVoice(), v2 = new NVoice();
		s.getIrises().add(i1);
		// Inserting at 0 puts i2 before i1.
		s.getIrises().add(0, i2);
		s.getPalms().add(palm);
		s.getVoices().add(v1);
		s.getVoices().add(v2);
		// Removing index 0 drops v1 and leaves only v2.
		s.getVoices().remove(0);
		assertEquals(Arrays.asList(i2, i1), s.getIrises());
		assertEquals(Arrays.asList(palm), s.getPalms());
		assertEquals(Arrays.asList(v2), s.getVoices());
		assertSame(s, i1.getOwner());
		assertSame(s, palm.getOwner());
		assertSame(s, v2.getOwner());
		// Clearing detaches the items: f2 loses its owner even though it was in the list twice.
		s.getFingers().clear();
		assertTrue(s.getFingers().isEmpty());
		assertNull(f2.getOwner());

		s.getMissingFingers().add(NFPosition.LEFT_THUMB);
		// Insertion at 0 puts RIGHT_INDEX_FINGER ahead of LEFT_THUMB; on the eyes, remove(0) drops
		// LEFT.
		s.getMissingFingers().add(0, NFPosition.RIGHT_INDEX_FINGER);
		s.getMissingEyes().add(NEPosition.LEFT);
		s.getMissingEyes().add(NEPosition.RIGHT);
		s.getMissingEyes().remove(0);
		assertEquals(Arrays.asList(NFPosition.RIGHT_INDEX_FINGER, NFPosition.LEFT_THUMB), Arrays.asList(s.getMissingFingers().toArray()));
		assertEquals(Arrays.asList(NEPosition.RIGHT), s.getMissingEyes());

		NSubject r1 = new NSubject(), r2 = new NSubject();
		s.getRelatedSubjects().add(r1);
		s.getRelatedSubjects().add(r2);
		assertEquals(Arrays.asList(r1, r2), s.getRelatedSubjects());

		// Two subjects are enrolled, and the probe repeats b's dots exactly, so identify must
		// return a single match, b.
		engine.enroll(subject("a", dots(10, 10, 30, 12, 20, 40)));
		engine.enroll(subject("b", dots(8, 8, 40, 20, 50, 50, 12, 50)));
		NSubject probe = subject(null, dots(8, 8, 40, 20, 50, 50, 12, 50));
		assertEquals(NBiometricStatus.OK, engine.identify(probe));
		assertEquals(1, probe.getMatchingResults().size());
		assertEquals("b", probe.getMatchingResults().get(0).getId());
		// Reading through a typed toArray must give the same result as get.
		assertEquals("b", probe.getMatchingResults().toArray(new NMatchingResult[0])[0].getId());
	}

	@Test
	void badBytesFailUnsupportedOperationsThrowAndInsertPutsAtIndex(@TempDir Path dir) {
		// A valid template, used below to build a copy that is one byte short.
		byte[] t = bytes(subject("a", dots(10, 10, 30, 12, 20, 40)));
		// Arbitrary text, a template cut by one byte and a missing file are all rejected, the
		// first two with IllegalArgumentException and the file with IOException.
		assertThrows(IllegalArgumentException.class, () -> NSubject.fromMemory(new NBuffer("not a template".getBytes())));
		assertThrows(IllegalArgumentException.class, () -> new CBEFFRecord(new NBuffer("not a template".getBytes())));
		assertThrows(IllegalArgumentException.class, () -> NSubject.fromMemory(ByteBuffer.wrap(Arrays.copyOf(t, t.length - 1))));
		assertThrows(IOException.class, () -> NSubject.fromFile(dir.resolve("missing").toString()));

		NSubject s = new NSubject();
		// Matching results are filled by the engine; clearing them from outside throws
		// UnsupportedOperationException.
		assertThrows(UnsupportedOperationException.class, () -> s.getMatchingResults().clear());

		NSubject r1 = new NSubject(), r2 = new NSubject(), r3 = new NSubject();
		s.getRelatedSubjects().add(r1);
		s.getRelatedSubjects().add(r2);
		// Inserting at 1 puts r3 between r1 and r2.
		s.getRelatedSubjects().add(1, r3);
		assertEquals(Arrays.asList(r1, r3, r2), s.getRelatedSubjects());
	}

	@Test
	void collectionChangesReachListeners() {
		NSubject s = new NSubject();
		NFinger f1 = new NFinger(dots(10, 10)), f2 = new NFinger(dots(20, 20)), f3 = new NFinger(dots(30, 30));
		List<String> seen = new ArrayList<String>();
		// Records each event as "action index items" so the whole sequence can be compared as
		// strings.
		NCollectionChangeListener<NFinger> listener = e -> seen.add(e.getAction() + " " + e.getIndex() + " " + e.getItems());
		s.getFingers().addCollectionChangeListener(listener);
		s.getFingers().add(f1);
		s.getFingers().add(f2);
		s.getFingers().add(0, f3);
		s.getFingers().set(1, f2);
		s.getFingers().remove(2);
		s.getFingers().clear();
		// Trace: add f1 gives [f1]; add f2 gives [f1, f2]; add(0, f3) gives [f3, f1, f2]; set(1,
		// f2) reports the new item, giving [f3, f2, f2]; remove(2) reports index 2; clear reports
		// index 0 and every item it removed.
		assertEquals(Arrays.asList("ADDED 0 " + List.of(f1), "ADDED 1 " + List.of(f2), "ADDED 0 " + List.of(f3), "REPLACED 1 " + List.of(f2),
				"REMOVED 2 " + List.of(f2), "CLEARED 0 " + List.of(f3, f2)), seen);
		// Once the listener is removed, the later add is not recorded and the count stays at 6.
		s.getFingers().removeCollectionChangeListener(listener);
		s.getFingers().add(f1);
		assertEquals(6, seen.size());

		List<NCollectionChangeEvent<NSubject>> related = new ArrayList<NCollectionChangeEvent<NSubject>>();
		NSubject r1 = new NSubject(), r2 = new NSubject();
		s.getRelatedSubjects().add(r1);
		// The listener is attached after r1 is added, so only r2's insertion at index 0 is seen.
		s.getRelatedSubjects().addCollectionChangeListener(related::add);
		s.getRelatedSubjects().add(0, r2);
		assertEquals(1, related.size());
		assertEquals(NCollectionChangeEvent.Action.ADDED, related.get(0).getAction());
		assertEquals(0, related.get(0).getIndex());
		assertEquals(List.of(r2), related.get(0).getItems());
		// The missing-fingers collection does not accept listeners at all.
		assertThrows(UnsupportedOperationException.class, () -> s.getMissingFingers().addCollectionChangeListener(e -> { }));
	}
}
