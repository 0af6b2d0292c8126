/*
 * Splits a "key sep value" string into exactly two trimmed parts.
 */
package com.fensalor.tools.admin.util;

public class StringUtil {

	public static String[] splitKeyValue(String script, String splitString) {
		// The separator is a regex, and trailing empty parts are dropped, so "a=" gives one part
		// and throws.
		String sour[] = script.split(splitString);
		if (sour.length != 2) {
			throw new IllegalArgumentException("split key value error:"
					+ script + " use separator:" + splitString);
		}
		sour[0] = sour[0].trim();
		sour[1] = sour[1].trim();
		return sour;
	}
}
