/*
 * Groups one date's news items; the GetBabyNews parser always sets list, possibly empty.
 */
package com.lanrarel.qbaby.activity.model;

import java.util.List;

/**
 * 某一天的每日关注
 */
public class BabyNews {
	private String dateStr;
	private List<BabyNewsArticel> list;

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public List<BabyNewsArticel> getList() {
		return list;
	}

	public void setList(List<BabyNewsArticel> list) {
		this.list = list;
	}
}
