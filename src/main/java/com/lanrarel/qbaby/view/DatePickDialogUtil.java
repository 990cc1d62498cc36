/*
 * Opens a date picker whose starting day comes from a yyyy-MM-dd string given at construction, and
 * writes the picked day back into a button in the same format. The dialog is shown before it is
 * returned.
 */
package com.lanrarel.qbaby.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * 日期选择对话框，选中的日期（yyyy-MM-dd）写回按钮
 */
public class DatePickDialogUtil {
	private Activity activity;
	private String initDate;

	public DatePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog datePicKDialog(final Button target) {
		Calendar calendar = Calendar.getInstance();
		// Null or blank input skips parsing, so the picker opens on the current date.
		if (initDate != null && !initDate.trim().equals("")) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
						.parse(initDate.trim()));
			} catch (ParseException e) {
				// 无法解析时用今天
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						// The picker's month is zero-based, hence month + 1: March 5, 2024 arrives
						// as month 2 and is written 2024-03-05.
						target.setText(String.format(Locale.US, "%04d-%02d-%02d",
								year, month + 1, day));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
