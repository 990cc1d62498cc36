/*
 * An external account id and name, sent as given by the three bind requests.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 第三方账号
 */
public class ThirdParty {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
