/*
 * Compresses the image at a given path into a new JPEG temp file in the app cache directory and
 * returns that file's path.
 */
package com.lanrarel.qbaby.activity.utils;

import java.io.File;

import android.content.Context;

/**
 * 把图片压缩成缓存目录里的 JPEG
 */
public class CompressImage {
	private Context context;
	private String path;

	public CompressImage(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	/**
	 * 返回压缩后文件的路径
	 */
	public String getBitmap() throws Exception {
		File out = File.createTempFile("cmp", ".jpg", context.getCacheDir());
		if (!ImageUtil.compressTo(path, out)) {
			// The empty temp file is removed so a failed decode leaves nothing in the cache.
			out.delete();
			throw new Exception("cannot decode " + path);
		}
		return out.getPath();
	}
}
