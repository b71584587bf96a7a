/*
 * Finds the location ANRecord was loaded from, walks every .class file under it and turns each
 * path into a class name. It then forces static initialization of each class. Failures are
 * collected rather than thrown, so one run reports every class that cannot initialize.
 */
package com.pelnenor.biometrics.standards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every class of the biometrics part initializes: each native it declares has its symbol in the stand-in. */
class BiometricsClassesLoadTest {

	@Test
	void everyClassOfThisPartInitializes() throws Exception {
		Path root = Paths.get(ANRecord.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> names = new ArrayList<String>();
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
				String name = root.relativize(p).toString();
				// Drops ".class" (6 characters) and turns path separators into dots, so
				// a/b/C.class becomes a.b.C; nested classes keep their $ names.
				names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
			});
		}
		List<String> failed = new ArrayList<String>();
		for (String name : names) {
			try {
				// true runs static initializers, which is where each class binds its native
				// functions.
				Class.forName(name, true, getClass().getClassLoader());
			} catch (Throwable e) {
				failed.add(name + ": " + e);
			}
		}
		// The count above 100 keeps an empty or wrong root from passing with nothing tested.
		assertTrue(names.size() > 100 && failed.isEmpty(), names.size() + " classes, failed:\n" + String.join("\n", failed));
	}
}
