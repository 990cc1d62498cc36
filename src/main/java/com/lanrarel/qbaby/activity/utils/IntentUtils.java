/*
 * Starts app screens from a given Activity, one method per target screen. The vaccine and collect
 * screens receive the baby id as an Intent extra, and the vaccine screen also receives the
 * birthday.
 */
package com.lanrarel.qbaby.activity.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanrarel.qbaby.activity.CollectActivity;
import com.lanrarel.qbaby.activity.InventActivity;
import com.lanrarel.qbaby.activity.InventCodeActivity;
import com.lanrarel.qbaby.activity.VaccinActivity;

public class IntentUtils {

	public static void enterInventActivity(Activity activity) {
		activity.startActivity(new Intent(activity, InventActivity.class));
	}

	public static void enterInventCodeActivity(Activity activity) {
		activity.startActivity(new Intent(activity, InventCodeActivity.class));
	}

	public static void enterVaccinActivity(Activity activity, int babyId,
			String birthday) {
		Intent intent = new Intent(activity, VaccinActivity.class);
		// Receiving screens must read these extras under the same keys and types (int for babyId,
		// String for birthday).
		intent.putExtra("babyId", babyId);
		intent.putExtra("birthday", birthday);
		activity.startActivity(intent);
	}

	public static void enterCollectActivity(Activity activity, int babyId) {
		Intent intent = new Intent(activity, CollectActivity.class);
		intent.putExtra("babyId", babyId);
		activity.startActivity(intent);
	}
}
