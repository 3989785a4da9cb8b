/*
 * Blank means null or whitespace only, so "  " is blank but "a " is not.
 */
package com.lc.ibps.base.core.util.string;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
