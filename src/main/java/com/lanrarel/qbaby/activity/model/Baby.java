/*
 * A baby record built by MemberService from server JSON. It is Serializable so it can travel in
 * intents inside Jour and Relationship. Absent text fields stay null and absent numbers stay 0.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;

/**
 * 宝宝
 */
public class Baby implements Serializable {
	/**
	 * Sent as the baby reference in AddJour and ModifyBRelation; ModifyBNickname sends it together
	 * with the nickname.
	 */
	private int id;
	private String nickname;
	private String portraitUrl;
	private String birthday;
	/**
	 * An integer flag kept as the server sends it; it is 0 when the field is missing.
	 */
	private int isFemale;
	/**
	 * A count reported by the server, not computed locally.
	 */
	private int recordNum;
	/**
	 * maId, maPortraitUrl, paId and paPortraitUrl are kept as strings, unlike the integer id,
	 * exactly as the reply supplies them.
	 */
	private String maId;
	private String maPortraitUrl;
	private String paId;
	private String paPortraitUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getIsFemale() {
		return isFemale;
	}

	public void setIsFemale(int isFemale) {
		this.isFemale = isFemale;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public String getMaId() {
		return maId;
	}

	public void setMaId(String maId) {
		this.maId = maId;
	}

	public String getMaPortraitUrl() {
		return maPortraitUrl;
	}

	public void setMaPortraitUrl(String maPortraitUrl) {
		this.maPortraitUrl = maPortraitUrl;
	}

	public String getPaId() {
		return paId;
	}

	public void setPaId(String paId) {
		this.paId = paId;
	}

	public String getPaPortraitUrl() {
		return paPortraitUrl;
	}

	public void setPaPortraitUrl(String paPortraitUrl) {
		this.paPortraitUrl = paPortraitUrl;
	}
}
