/*
 * The date range and sort id for GetBabyNews, all strings passed through unchanged; any null field
 * is left out of the request.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 每日关注查询条件
 */
public class SearchNewsFactor {
	private String fromDate;
	private String toDate;
	private String sortId;

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
}
