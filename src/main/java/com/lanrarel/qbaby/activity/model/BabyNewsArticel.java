/*
 * One news item within a day's group: a numeric id, title, picture link and detail link, with the
 * text fields null when the server omits them.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 每日关注条目
 */
public class BabyNewsArticel {
	private int id;
	private String title;
	private String picUrl;
	private String detailUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
