/*
 * Paging for both request and reply: callers set pageNum and pageSize, MemberService sends only
 * those two, and it fills all four from the server's page object.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 分页
 */
public class Page {
	/**
	 * These defaults match the parser's fallbacks, page 1 with 10 items when unset.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private int totalPageCount;
	private int totalCount;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
