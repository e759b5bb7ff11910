/*
 * Scans the Java sources under src/main/java and stubs/src for references of the form R.type.name.
 * For each one, it reads that field's id from the generated R class and checks that the app's
 * Resources resolve the id to a resource with the same type and name. Mismatches and missing ids
 * are collected and compared with an empty list at the end, so a failure lists every bad reference
 * at once.
 */
package com.fenrivan.regionmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each resource the code names through R resolves, in the packed resources, to one of that name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyRFieldTheCodeUsesIsPackedUnderItsName() throws Exception {
		// The lookbehind skips qualified forms such as android.R.id.x and identifiers that end in
		// R, and the lookahead skips R.id.class. Example: R.layout.main is recorded as
		// "layout/main".
		Pattern use = Pattern.compile("(?<![\\w.])R\\.(anim|array|color|drawable|id|layout|raw|string|style)\\.(?!class\\b)(\\w+)");
		TreeSet<String> used = new TreeSet<String>();
		List<Path> sources = new ArrayList<Path>();
		for (String root : new String[] {"src/main/java", "stubs/src"}) {
			try (Stream<Path> files = Files.walk(Paths.get(root))) {
				// The roots are relative paths, so the test must run with the module root as its
				// working directory. Path.endsWith compares whole name elements, so only files
				// named exactly R.java are skipped.
				files.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java")).forEach(sources::add);
			}
		}
		for (Path source : sources) {
			Matcher m = use.matcher(read(source));
			while (m.find()) {
				used.add(m.group(1) + "/" + m.group(2));
			}
		}
		// A floor on the count keeps the test from passing when the pattern or roots match
		// nothing.
		assertTrue(used.size() > 400);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		for (String name : used) {
			String[] parts = name.split("/");
			// Throws if R has no such field, which fails the test.
			int id = Class.forName("com.fenrivan.regionmt.R$" + parts[0]).getField(parts[1]).getInt(null);
			String packed;
			try {
				// Dots in resource names appear as underscores in R field names, so dots are
				// replaced before the names are compared.
				packed = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
			} catch (Resources.NotFoundException e) {
				packed = "missing";
			}
			if (!packed.equals(name)) {
				wrong.add(name + " -> " + packed);
			}
		}
		assertEquals(new ArrayList<String>(), wrong);
	}

	private static String read(Path path) {
		try {
			return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
