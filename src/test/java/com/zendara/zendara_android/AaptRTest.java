/*
 * Checks that resource ids from aapt's fresh R.java match the committed R.java. Each file is
 * parsed into a map from "type.name" to hex id, and every aapt entry must have the same id in the
 * committed map.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource that res/ holds has, in the apk that aapt builds, the id that the committed R.java gives it. */
public class AaptRTest {

	private static Map<String, String> ids(String file) throws Exception {
		String source = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		Map<String, String> ids = new HashMap<String, String>();
		// Each inner class ends at the first newline followed by four spaces and a brace; only int
		// fields written as "name=0x…" with lowercase hex are collected, so int[] arrays and
		// decimal fields are skipped.
		Matcher type = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(source);
		while (type.find()) {
			Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (field.find()) {
				ids.put(type.group(1) + "." + field.group(1), field.group(2));
			}
		}
		return ids;
	}

	@Test
	public void aaptGivesEachResourceTheIdOfRJava() throws Exception {
		// Relative paths resolve against the working directory, so the test must run from the
		// project root.
		Map<String, String> aapt = ids("target/aapt-r/R.java");
		Map<String, String> committed = ids("src/main/java/com/zendara/new_zendara_android/R.java");
		// Guards against a parse that matches nothing and would pass trivially.
		assertTrue(aapt.size() > 200);
		for (Map.Entry<String, String> resource : aapt.entrySet()) {
			// A resource missing from the committed file yields null and fails; entries only in
			// the committed file are not checked.
			assertEquals(resource.getKey(), committed.get(resource.getKey()), resource.getValue());
		}
	}
}
