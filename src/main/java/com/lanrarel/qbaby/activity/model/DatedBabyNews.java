/*
 * Wraps the per-date news groups in server order, as GetBabyNews parses them.
 */
package com.lanrarel.qbaby.activity.model;

import java.util.List;

/**
 * 按日期分组的每日关注
 */
public class DatedBabyNews {
	private List<BabyNews> list;

	public List<BabyNews> getList() {
		return list;
	}

	public void setList(List<BabyNews> list) {
		this.list = list;
	}
}
