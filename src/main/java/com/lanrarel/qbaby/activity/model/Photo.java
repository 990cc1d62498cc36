/*
 * Two image links for one record photo, each null if the server omits it; Serializable so it
 * travels inside Jour.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;

/**
 * 记录中的图片
 */
public class Photo implements Serializable {
	private String sUrl;
	private String mUrl;

	public String getsUrl() {
		return sUrl;
	}

	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
