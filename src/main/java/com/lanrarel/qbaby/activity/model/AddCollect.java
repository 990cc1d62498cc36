/*
 * Holds the content and sort ids that sendAddCollect sends as the AddCollect object.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 收藏请求
 */
public class AddCollect {
	private String contentId;
	private String sortId;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
}
