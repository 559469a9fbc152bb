/*
 * String checks; whitespace alone counts as not empty, so callers trim first where that matters.
 */
package com.quavivex.common.utils;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
