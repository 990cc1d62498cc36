/*
 * Links one user to one baby with role details. GetBaby, GetBabies, GetBabyFriends and DefaultBaby
 * replies become these, and ModifyBRelation sends one back.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;

/**
 * 用户与宝宝的关系
 */
public class Relationship implements Serializable {
	private Baby baby;
	private User user;
	/**
	 * roleType and roleName are both sent as given; nothing here decides between them.
	 */
	private String roleType;
	private String roleName;
	/**
	 * isFamily and isParent are int flags, sent back by ModifyBRelation and read as 0 when
	 * missing.
	 */
	private int isFamily;
	private int isParent;
	/**
	 * Read from the server but never sent by ModifyBRelation, unlike the two flags above.
	 */
	private int isCreater;

	public Baby getBaby() {
		return baby;
	}

	public void setBaby(Baby baby) {
		this.baby = baby;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getIsFamily() {
		return isFamily;
	}

	public void setIsFamily(int isFamily) {
		this.isFamily = isFamily;
	}

	public int getIsParent() {
		return isParent;
	}

	public void setIsParent(int isParent) {
		this.isParent = isParent;
	}

	public int getIsCreater() {
		return isCreater;
	}

	public void setIsCreater(int isCreater) {
		this.isCreater = isCreater;
	}
}
