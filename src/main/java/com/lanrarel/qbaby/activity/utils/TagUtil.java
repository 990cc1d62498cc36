/*
 * Fetches one record tag by id from the local database; the result is null when no tag has that
 * id.
 */
package com.lanrarel.qbaby.activity.utils;

import android.content.Context;

import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.db.DatabaseHelper;

public class TagUtil {

	public static Tag getTag(Context context, int id) {
		return new DatabaseHelper(context).getTag(id);
	}
}
