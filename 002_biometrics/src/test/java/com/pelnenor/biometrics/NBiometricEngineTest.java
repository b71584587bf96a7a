/*
 * Exercises NBiometricEngine end to end on synthetic images. Finger images are built from a seed:
 * equal seeds give identical images, which therefore match. Face images are a bright rectangle on
 * grey. The engine helper enrolls the i-th id with seed i + 1, so in most tests a holds seed 1 and
 * b holds seed 2, while unseen seeds such as 3 match nobody. Each test checks the statuses
 * returned by the synchronous, async and handler forms, and the gallery count after every change.
 */
package com.pelnenor.biometrics;

import static com.pelnenor.biometrics.NBiometricStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import com.pelnenor.images.NImage;
import com.pelnenor.util.concurrent.CompletionHandler;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Random;
import org.junit.jupiter.api.Test;

class NBiometricEngineTest {

	/** 128x128 white with eight 3x3 dark dots placed by seed; a blank image for seed 0. */
	static NImage finger(int seed) {
		byte[] p = new byte[128 * 128];
		java.util.Arrays.fill(p, (byte) 255);
		// Seeding Random makes the dot positions repeat exactly, which is what lets a probe with
		// the same seed match an enrolled subject.
		Random r = new Random(seed);
		// Seed 0 skips the loop and leaves a blank white image, which createTemplate rejects as
		// BAD_SAMPLE.
		for (int d = 0; seed != 0 && d < 8; d++) {
			// Positions run 4..121, so a dot's far corner at x + 2 or y + 2 is at most 123, inside
			// the 128-pixel border.
			int x = 4 + r.nextInt(118), y = 4 + r.nextInt(118);
			// Within the 3x3 dot, k / 3 is the row and k % 3 the column.
			for (int k = 0; k < 9; k++) p[(y + k / 3) * 128 + x + k % 3] = 0;
		}
		return NImage.fromGrayscale(128, 128, p);
	}

	/** 64x48 grey with a bright rectangle. */
	static NImage face(Rectangle b) {
		byte[] p = new byte[64 * 48];
		// i % 64 is the column and i / 64 the row. An empty Rectangle contains no point, which
		// gives uniform grey with no face.
		for (int i = 0; i < p.length; i++) p[i] = (byte) (b.contains(i % 64, i / 64) ? 230 : 100);
		return NImage.fromGrayscale(64, 48, p);
	}

	static NSubject subject(String id, int... seeds) {
		NSubject s = new NSubject();
		// A null id leaves the subject without an id, as probes and the INVALID_ID case need.
		if (id != null) s.setId(id);
		for (int seed : seeds) s.getFingers().add(new NFinger(finger(seed)));
		return s;
	}

	static NBiometricEngine engine(String... ids) {
		NBiometricEngine e = new NBiometricEngine();
		e.initialize();
		// Seed i + 1 ties each id to one image: the first id gets seed 1, the second seed 2.
		for (int i = 0; i < ids.length; i++) assertEquals(OK, e.enroll(subject(ids[i], i + 1)));
		return e;
	}

	/**
	 * Keeps the last result. The assertions read v right after each call, so they rely on the
	 * handler having run before the call returns.
	 */
	static final class H<V> implements CompletionHandler<V, Object> {
		V v;
		public void completed(V result, Object a) { v = result; }
		public void failed(Throwable t, Object a) { fail(t); }
	}

	@Test
	void settingsRoundTrip() throws Exception {
		NBiometricEngine e = engine();
		int n = 0;
		// getMethods also returns inherited public setters. Each one-argument setter needs a
		// matching is or get getter, or getMethod throws.
		for (Method set : NBiometricEngine.class.getMethods()) {
			if (!set.getName().startsWith("set") || set.getParameterCount() != 1) continue;
			Class<?> t = set.getParameterTypes()[0];
			Method get = NBiometricEngine.class.getMethod((t == boolean.class ? "is" : "get") + set.getName().substring(3));
			Object old = get.invoke(e), v;
			// Each branch picks a value unlike the current one. The byte wraps (for example, 0 -
			// 100 gives -100), and enums step to the next constant, wrapping to the first after
			// the last.
			if (t == boolean.class) v = !(Boolean) old;
			else if (t == int.class) v = (Integer) old + 1;
			else if (t == long.class) v = (Long) old + 1000;
			else if (t == byte.class) v = (byte) ((Byte) old - 100);
			else if (t == float.class) v = (Float) old + 0.5f;
			else if (t == String.class) v = old + "x";
			else if (t.isEnum()) v = t.getEnumConstants()[(((Enum<?>) old).ordinal() + 1) % t.getEnumConstants().length];
			else v = null;
			set.invoke(e, v);
			assertEquals(v, get.invoke(e), set.getName());
			n++;
		}
		// Adding or removing a one-argument setter changes this count.
		assertEquals(56, n);
		e.setTimeout(2500);
		assertEquals(2500, e.getTimeout());
		assertNotNull(new NBiometricEngine().getBiographicDataSchema());
		// initializeAsync is expected to complete with a null result.
		assertNull(e.initializeAsync().get());
	}

	@Test
	void createTemplate() {
		NBiometricEngine e = engine();
		NSubject two = subject("a", 1, 2), f = new NSubject(), blank = subject("b", 0), none = new NSubject();
		assertEquals(OK, e.createTemplate(two));
		assertNotNull(two.getTemplate());
		f.getFaces().add(new NFace(face(new Rectangle(10, 8, 20, 16))));
		assertEquals(OK, e.createTemplate(f));
		assertEquals(OK, f.getStatus());
		assertNull(f.getError());
		// Seed 0 gives a blank finger, so a sample exists but is unusable, unlike none, which has
		// no sample at all.
		assertEquals(BAD_SAMPLE, e.createTemplate(blank));
		assertEquals(SAMPLE_NOT_FOUND, e.createTemplate(none));
		assertEquals(SAMPLE_NOT_FOUND, none.getStatus());
		assertNotNull(none.getError());
	}

	@Test
	void enroll() {
		NBiometricEngine e = engine("a", "b");
		assertEquals(2, e.getCount());
		// Seed 1 is already enrolled as a, so the duplicate check rejects c even though its id is
		// new.
		assertEquals(DUPLICATE_FOUND, e.enroll(subject("c", 1), true));
		// The same id with an unseen seed is rejected on the id alone.
		assertEquals(DUPLICATE_ID, e.enroll(subject("a", 3), true));
		assertEquals(INVALID_ID, e.enroll(subject(null, 3)));
		// Without the duplicate check, the same seed enrolls.
		assertEquals(OK, e.enroll(subject("c", 1), false));
		assertEquals(OK, e.enroll(subject("d", 4), true));
		assertEquals(4, e.getCount());
	}

	@Test
	void identify() {
		NBiometricEngine e = engine("a", "b");
		NSubject p = subject(null, 2), q = subject(null, 3);
		assertEquals(OK, e.identify(p));
		assertEquals(1, p.getMatchingResults().size());
		assertEquals("b", p.getMatchingResults().get(0).getId());
		// The score of 100 comes from an image identical to b's.
		assertEquals(100, p.getMatchingResults().get(0).getScore());
		assertEquals(MATCH_NOT_FOUND, e.identify(q));
		assertTrue(q.getMatchingResults().isEmpty());
		e.enroll(subject("c", 2));
		assertEquals(OK, e.identify(p));
		assertEquals(2, p.getMatchingResults().size());
		// With two matches available, this setting cuts the results to the first.
		e.setMatchingFirstResultOnly(true);
		assertEquals(OK, e.identify(p));
		assertEquals(1, p.getMatchingResults().size());
	}

	@Test
	void verify() {
		NBiometricEngine e = engine("a", "b");
		assertEquals(OK, e.verify(subject("a", 1)));
		// b holds seed 2, so a seed 1 probe claiming to be b fails.
		assertEquals(MATCH_NOT_FOUND, e.verify(subject("b", 1)));
		assertEquals(ID_NOT_FOUND, e.verify(subject("z", 1)));
		// The two-subject form compares the subjects directly, so x is never looked up in the
		// gallery.
		assertEquals(OK, e.verify(subject(null, 5), subject("x", 5)));
		assertEquals(MATCH_NOT_FOUND, e.verify(subject(null, 5), subject("x", 6)));
	}

	@Test
	void gallery() {
		NBiometricEngine e = engine("a", "b");
		assertArrayEquals(new String[] {"a", "b"}, e.listIds());
		NSubject[] all = e.list();
		assertEquals("b", all[1].getId());
		assertEquals(OK, e.verify(all[1], subject(null, 2)));
		NSubject got = subject("a");
		// get fills a subject that holds only an id with its stored template, which the verify
		// below then uses.
		assertEquals(OK, e.get(got));
		assertEquals(OK, e.verify(got, subject(null, 1)));
		assertEquals(ID_NOT_FOUND, e.get(subject("z")));
		// update replaces a's seed 1 template with seed 3.
		assertEquals(OK, e.update(subject("a", 3)));
		assertEquals(OK, e.verify(subject("a", 3)));
		assertEquals(OK, e.delete("b"));
		assertEquals(ID_NOT_FOUND, e.delete("b"));
		assertEquals(1, e.getCount());
		assertEquals(OK, e.clear());
		assertEquals(0, e.getCount());
		assertEquals(0, e.listIds().length);
	}

	@Test
	void detectFaces() {
		NBiometricEngine e = engine();
		for (Rectangle r : new Rectangle[] {new Rectangle(10, 8, 20, 16), new Rectangle(30, 20, 12, 25)}) {
			NLAttributes[] found = e.detectFaces(face(r)).getObjects();
			assertEquals(1, found.length);
			assertEquals(r, found[0].getBoundingRect());
		}
		// A uniform grey image yields no faces.
		assertEquals(0, e.detectFaces(face(new Rectangle())).getObjects().length);
	}

	@Test
	void tasks() {
		NBiometricEngine e = engine("a");
		NBiometricTask t = e.createTask(EnumSet.of(NBiometricOperation.CREATE_TEMPLATE, NBiometricOperation.ENROLL), subject("b", 2));
		assertEquals(NONE, t.getStatus());
		e.performTask(t);
		assertEquals(OK, t.getStatus());
		assertEquals(2, e.getCount());
		NSubject p = subject(null, 2);
		t = e.createTask(EnumSet.of(NBiometricOperation.IDENTIFY), p);
		e.performTask(t);
		assertEquals(OK, t.getStatus());
		assertEquals("b", p.getMatchingResults().get(0).getId());
		t = e.createTask(EnumSet.of(NBiometricOperation.ENROLL_WITH_DUPLICATE_CHECK, NBiometricOperation.DELETE), subject("c", 1));
		e.performTask(t);
		// c has the same seed as a, so it is rejected and the count stays 2.
		assertEquals(DUPLICATE_FOUND, t.getStatus());
		assertEquals(2, e.getCount());
	}

	@Test
	void asyncAndHandlerFormsDeliverTheSame() throws Exception {
		NBiometricEngine e = engine();
		H<NBiometricStatus> h = new H<>();
		assertEquals(OK, e.enrollAsync(subject("a", 1)).get());
		e.enroll(subject("b", 2), true, null, h);
		assertEquals(OK, h.v);
		e.enroll(subject("c", 2), true, null, h);
		assertEquals(DUPLICATE_FOUND, h.v);
		// A subject with no samples gives the same status either way.
		assertEquals(e.createTemplate(subject(null)), e.createTemplateAsync(subject(null)).get());
		NSubject p = subject(null, 2);
		assertEquals(OK, e.identifyAsync(p).get());
		assertEquals("b", p.getMatchingResults().get(0).getId());
		e.identify(subject(null, 3), null, h);
		assertEquals(MATCH_NOT_FOUND, h.v);
		assertEquals(OK, e.verifyAsync(subject("a", 1)).get());
		e.verify(subject("a", 2), null, h);
		assertEquals(MATCH_NOT_FOUND, h.v);
		assertEquals(OK, e.verifyAsync(subject(null, 1), subject(null, 1)).get());
		e.verify(subject(null, 1), subject(null, 2), null, h);
		assertEquals(MATCH_NOT_FOUND, h.v);
		assertEquals(OK, e.getAsync(subject("a")).get());
		e.update(subject("z", 1), null, h);
		assertEquals(ID_NOT_FOUND, h.v);
		assertEquals(OK, e.updateAsync(subject("b", 2)).get());
		assertEquals(2, (int) e.getCountAsync().get());
		assertArrayEquals(e.listIds(), e.listIdsAsync().get());
		H<String[]> ids = new H<>();
		e.listIds(null, ids);
		assertArrayEquals(e.listIds(), ids.v);
		assertEquals("b", e.listAsync().get()[1].getId());
		H<NSubject[]> all = new H<>();
		e.list(null, all);
		assertEquals(2, all.v.length);
		Rectangle r = new Rectangle(5, 6, 7, 8);
		assertEquals(r, e.detectFacesAsync(face(r)).get().getObjects()[0].getBoundingRect());
		H<NFace> f = new H<>();
		e.detectFaces(face(r), null, f);
		assertEquals(r, f.v.getObjects()[0].getBoundingRect());
		NBiometricTask t = e.createTask(EnumSet.of(NBiometricOperation.VERIFY), subject("a", 1));
		assertEquals(OK, e.performTaskAsync(t).get().getStatus());
		H<NBiometricTask> th = new H<>();
		e.performTask(e.createTask(EnumSet.of(NBiometricOperation.GET), subject("y")), null, th);
		assertEquals(ID_NOT_FOUND, th.v.getStatus());
		H<Integer> n = new H<>();
		e.getCount(null, n);
		assertEquals(2, n.v);
		assertEquals(OK, e.deleteAsync("a").get());
		// a was just deleted, so a second delete finds no id.
		e.delete("a", null, h);
		assertEquals(ID_NOT_FOUND, h.v);
		e.clear(null, h);
		assertEquals(OK, h.v);
		assertEquals(OK, e.clearAsync().get());
	}

	@Test
	void failuresAndNullArguments() {
		NBiometricEngine e = engine();
		NSubject s = subject("a", 1);
		assertThrows(NullPointerException.class, () -> e.delete(null));
		// An empty operation set is rejected as an illegal argument, while the null inputs below
		// throw NullPointerException.
		assertThrows(IllegalArgumentException.class, () -> e.createTask(EnumSet.noneOf(NBiometricOperation.class), s));
		assertThrows(NullPointerException.class, () -> e.createTask(EnumSet.of(NBiometricOperation.VERIFY_OFFLINE), s));
		assertThrows(NullPointerException.class, () -> e.createTask(EnumSet.of(NBiometricOperation.ENROLL), null));
		assertThrows(NullPointerException.class, () -> e.createTask(null, s));
		assertThrows(NullPointerException.class, () -> e.enroll(null));
		assertThrows(NullPointerException.class, () -> e.identifyAsync(null));
		assertThrows(NullPointerException.class, () -> e.verify(s, null));
		assertThrows(NullPointerException.class, () -> e.performTask(null));
		assertThrows(NullPointerException.class, () -> e.detectFaces(null));
		assertThrows(NullPointerException.class, () -> e.deleteAsync(null));
	}
}
