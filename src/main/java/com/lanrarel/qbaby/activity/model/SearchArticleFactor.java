/*
 * An article query: sort and age ids as strings plus an optional Page; a null page leaves the page
 * key out of the request.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 文章查询条件
 */
public class SearchArticleFactor {
	private String sortId;
	private String ageId;
	private Page page;

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getAgeId() {
		return ageId;
	}

	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
