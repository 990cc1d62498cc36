/*
 * Holds an app-wide Context set by init and maps server error codes to message text; init must run
 * first, or getString dereferences a null context.
 */
package com.lanrarel.qbaby.activity.utils;

import android.content.Context;

public class GlobalUtils {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	/**
	 * 错误码 -> 提示文字（字符串资源 error_码），没有对应资源时返回错误码本身
	 */
	public static String getString(String errorCode) {
		// For code 101 it looks up the string resource error_101; getIdentifier returns 0 when
		// none exists.
		int id = context.getResources().getIdentifier("error_" + errorCode,
				"string", context.getPackageName());
		if (id != 0) {
			return context.getString(id);
		}
		return errorCode;
	}
}
