/*
 * One page of records with its paging data, built from a GetJours or DefaultBaby reply.
 */
package com.lanrarel.qbaby.activity.model;

import java.util.List;

/**
 * 一页记录
 */
public class PagedObject {
	private List<Jour> list;
	private Page page;

	public List<Jour> getList() {
		return list;
	}

	public void setList(List<Jour> list) {
		this.list = list;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
