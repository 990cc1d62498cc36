/*
 * Serializable record of one picked image, holding its file path and a flag saying whether it has
 * been uploaded yet.
 */
package com.lanrarel.qbaby.activity.utils;

import java.io.Serializable;

/**
 * 待上传的图片
 */
public class ImageBean implements Serializable {
	private String path;
	private boolean uploaded;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
