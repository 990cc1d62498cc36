/*
 * Downscales images by powers of two until the longer side is at most MAX_SIDE, then re-encodes
 * them as JPEG at quality 80. compressTo writes into a given file, and compressImage wraps it with
 * a temp file, falling back to the source path.
 */
package com.lanrarel.qbaby.activity.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	private static final int MAX_SIDE = 1280;

	/**
	 * 压缩图片，返回压缩后 JPEG 的路径；无法解码时返回原路径
	 */
	public static String compressImage(String path) {
		try {
			File out = File.createTempFile("cmp", ".jpg",
					new File(System.getProperty("java.io.tmpdir")));
			if (compressTo(path, out)) {
				return out.getPath();
			}
			// The unused temp file is removed before falling back to the original path.
			out.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 按 inSampleSize 缩小到长边不超过 1280，写成 JPEG；无法解码时返回 false
	 */
	static boolean compressTo(String path, File out) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The bounds pass reads only dimensions; side stays non-positive when the file cannot be
		// decoded.
		int side = Math.max(opts.outWidth, opts.outHeight);
		if (side <= 0) {
			return false;
		}
		int sample = 1;
		// For a 4000 px side: 4000/1 = 4000, 4000/2 = 2000, 4000/4 = 1000 ≤ 1280, so sample is 4
		// and the output is about 1000 px.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
		}
		bitmap.recycle();
		return true;
	}
}
