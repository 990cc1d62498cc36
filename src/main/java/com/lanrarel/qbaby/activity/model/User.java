/*
 * The signed-in user, built from login, bind and unbind replies and saved in the local database;
 * Serializable. The parser never sets psd; LoginActivity sets it from the typed password before
 * saving.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	/**
	 * Sent as UserId with every request while a password is stored in JsonUtil.
	 */
	private int id;
	private String nickname;
	private String portraitUrl;
	/**
	 * The default baby's id; 0 when the server omits it.
	 */
	private int defaultBabyId;
	/**
	 * Each linked account has an id and a display name, each null when the server sends null or
	 * omits it.
	 */
	private String weixinId;
	private String weixinName;
	private String qqId;
	private String qqName;
	private String sinaId;
	private String sinaName;
	/**
	 * Filled from the reply; the login request itself sends Account and Psd separately.
	 */
	private String account;
	/**
	 * The password as typed at login, never filled from server data.
	 */
	private String psd;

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

	public int getDefaultBabyId() {
		return defaultBabyId;
	}

	public void setDefaultBabyId(int defaultBabyId) {
		this.defaultBabyId = defaultBabyId;
	}

	public String getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(String weixinId) {
		this.weixinId = weixinId;
	}

	public String getWeixinName() {
		return weixinName;
	}

	public void setWeixinName(String weixinName) {
		this.weixinName = weixinName;
	}

	public String getQqId() {
		return qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}
}
