/*
 * One page of articles with its paging data; page is null when the server omits it.
 */
package com.lanrarel.qbaby.activity.model;

import java.util.List;

/**
 * 一页文章
 */
public class PagedArticle {
	private List<Article> list;
	private Page page;

	public List<Article> getList() {
		return list;
	}

	public void setList(List<Article> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
