/*
 * Pairs a numeric id with a single string value; neither is parsed or validated.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 配置项
 */
public class Config {
	private int id;
	private String keyValue;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
}
