/*
 * A record tag with id, fId and name. AddJour sends only its id, and TagListActivity shows tags
 * with an fId of 2 with a prefix.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;

/**
 * 记录标签
 */
public class Tag implements Serializable {
	private int id;
	private int fId;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
