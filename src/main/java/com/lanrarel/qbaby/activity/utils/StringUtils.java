package com.lanrarel.qbaby.activity.utils;

public class StringUtils {

	/**
	 * null or only blanks -> true
	 */
	public static boolean isEmptyString(String str) {
		// trim drops every char <= ' ', so tabs and newlines count as blank too.
		return str == null || str.trim().length() == 0;
	}
}
