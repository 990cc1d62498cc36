/*
 * Supplies emoticon picker data and turns a picked emoticon into styled text. getFaceMap pairs
 * each drawable in FACES with a text code built from its array index. getFaceSpanStr lays an
 * ImageSpan over the whole name, so the text carries the picture.
 */
package com.lanrarel.qbaby.activity.utils;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lanrarel.qbaby.R;

/**
 * 表情：图片 fNNN，文字 [facNNN
 */
public class FaceTool {
	/**
	 * Order matters: a drawable's index here becomes the number in its text code.
	 */
	private static final int[] FACES = { R.drawable.f000, R.drawable.f001,
			R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
			R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011 };

	public static ArrayList<HashMap<String, Object>> getFaceMap() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < FACES.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Image", FACES[i]);
			// The index is zero-padded to three digits, so index 7 gives [fac007; the code has no
			// closing bracket.
			map.put("Name", String.format("[fac%03d", i));
			list.add(map);
		}
		return list;
	}

	public static SpannableString getFaceSpanStr(Context context, int drawableId,
			String name) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableId);
		// Returns null when the resource cannot be decoded as a bitmap, so callers must handle it.
		if (bitmap == null) {
			return null;
		}
		SpannableString ss = new SpannableString(name);
		ss.setSpan(new ImageSpan(context, bitmap), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
