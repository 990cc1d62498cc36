/*
 * A ProgressDialog whose factory returns an indeterminate dialog that has not yet been shown.
 */
package com.lanrarel.qbaby.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgrssDialog extends ProgressDialog {

	public MyProgrssDialog(Context context) {
		super(context);
	}

	public static MyProgrssDialog createProgrssDialog(Context context) {
		MyProgrssDialog dialog = new MyProgrssDialog(context);
		dialog.setIndeterminate(true);
		return dialog;
	}
}
