/*
 * Checks that NLAttributes returns each value it was given and that a face found by the engine
 * owns its attributes. It also checks that age must fit one unsigned byte and that an unset
 * thumbnail and template read as null.
 */
package com.pelnenor.biometrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnenor.images.NImage;

import java.awt.Rectangle;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class NLAttributesTest {

	/**
	 * Compares the four fields one by one rather than through equals.
	 */
	private static void assertPoint(NLFeaturePoint expected, NLFeaturePoint actual) {
		assertEquals(expected.code, actual.code);
		assertEquals(expected.x, actual.x);
		assertEquals(expected.y, actual.y);
		assertEquals(expected.confidence, actual.confidence);
	}

	@Test
	void faceAttributesKeepWhatIsSet() {
		NLAttributes a = new NLAttributes();
		a.setBoundingRect(new Rectangle(10, 20, 30, 40));
		a.setYaw(-12.5f);
		a.setExpression(NLExpression.HAPPINESS);
		a.setProperties(EnumSet.of(NLProperty.GLASSES, NLProperty.HAT));
		a.setIcaoWarnings(EnumSet.of(NICAOWarning.YAW, NICAOWarning.BLINK));
		// (byte) 200 is -56 as a signed Java byte; the getter must give back the same byte.
		a.setSharpness((byte) 200);
		a.setGender(NGender.FEMALE);
		a.setGlassesConfidence((byte) 90);
		a.setAge(200);
		NLFeaturePoint eye = new NLFeaturePoint(1, 40, 50, 80);
		a.setRightEyeCenter(eye);
		NImage thumbnail = NImage.fromGrayscale(2, 2, new byte[] { 1, 2, 3, 4 });
		a.setThumbnail(thumbnail);
		NLTemplate template = new NLTemplate();
		a.setTemplate(template);

		assertEquals(new Rectangle(10, 20, 30, 40), a.getBoundingRect());
		assertEquals(-12.5f, a.getYaw());
		assertEquals(NLExpression.HAPPINESS, a.getExpression());
		assertEquals(EnumSet.of(NLProperty.GLASSES, NLProperty.HAT), a.getProperties());
		assertEquals(EnumSet.of(NICAOWarning.YAW, NICAOWarning.BLINK), a.getIcaoWarnings());
		assertEquals((byte) 200, a.getSharpness());
		assertEquals(NGender.FEMALE, a.getGender());
		assertEquals(90, a.getGlassesConfidence());
		assertEquals(200, a.getAge());
		assertPoint(eye, a.getRightEyeCenter());
		// Compared by handle, since the getter need not return the same Java object.
		assertEquals(thumbnail.getHandle(), a.getThumbnail(false).getHandle());
		assertEquals(template.getHandle(), a.getTemplate().getHandle());
		// nothing sets the read-only values here
		assertTrue(a.getLivenessAction().isEmpty());
		assertEquals(0, a.getLivenessScore());
		assertEquals(0, a.getLookingAwayConfidence());

		NLFeaturePoint nose = new NLFeaturePoint(3, 45, 70, 60);
		NLAttributes.FeaturePointCollection points = a.getFeaturePoints();
		points.add(nose);
		// Inserts at index 0, so the eye comes before the nose that was added first.
		points.add(0, eye);
		NLFeaturePoint[] all = points.toArray(new NLFeaturePoint[0]);
		assertEquals(2, all.length);
		assertPoint(eye, all[0]);
		assertPoint(nose, all[1]);
		// Removing index 0 shifts the nose to the front.
		points.remove(0);
		assertPoint(nose, points.get(0));
	}

	@Test
	void attributesOfAFoundFaceBelongToTheFace() {
		byte[] pixels = new byte[64];
		// Indexes 27 and 28 are row 3, columns 3 and 4, of the 8x8 image: a small bright patch on
		// black that detection is expected to find.
		pixels[27] = pixels[28] = (byte) 200;
		// This engine is never initialized before detectFaces.
		NFace face = new NBiometricEngine().detectFaces(NImage.fromGrayscale(8, 8, pixels));
		NLAttributes a = face.getObjects()[0];
		assertSame(face, a.getOwner());
	}

	@Test
	void ageMustBeOneUnsignedByte() {
		NLAttributes a = new NLAttributes();
		// 256 and -1 both fall outside 0..255; the bounds themselves are accepted below.
		assertThrows(IllegalArgumentException.class, () -> a.setAge(256));
		assertThrows(IllegalArgumentException.class, () -> a.setAge(-1));
		a.setAge(0);
		assertEquals(0, a.getAge());
		a.setAge(255);
		assertEquals(255, a.getAge());
	}

	@Test
	void thumbnailAndTemplateNeverSetReadNull() {
		NLAttributes a = new NLAttributes();
		assertNull(a.getThumbnail());
		assertNull(a.getTemplate(false));
	}

}
