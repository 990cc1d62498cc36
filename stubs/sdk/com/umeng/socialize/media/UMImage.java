// Stand-in for the unavailable share/sign-in SDK: an image to share, kept as an address or a drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	String url;
	int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
