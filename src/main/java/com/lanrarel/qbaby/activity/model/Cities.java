/*
 * A total count plus a list of City entries; the count is stored as given and never checked
 * against the list size.
 */
package com.lanrarel.qbaby.activity.model;

import java.util.List;

/**
 * 城市列表
 */
public class Cities {
	private int totalCount;
	private List<City> cities;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
