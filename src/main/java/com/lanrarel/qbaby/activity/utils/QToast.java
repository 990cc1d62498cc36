/*
 * Shows short toasts from anywhere using a Context stored by init, which must be called first.
 */
package com.lanrarel.qbaby.activity.utils;

import android.content.Context;
import android.widget.Toast;

public class QToast {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
