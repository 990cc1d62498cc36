/*
 * A growth record used in both directions. MemberService fills it from GetJours and DefaultBaby
 * pages and reads a subset of it for AddJour. It is Serializable, and so are Baby, User, Tag and
 * Photo, so a whole record can be put in an intent.
 */
package com.lanrarel.qbaby.activity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录
 */
public class Jour implements Serializable {
	/**
	 * A long, the same type as the jId in ScoresResult returned after adding a record.
	 */
	private long id;
	/**
	 * An integer kind code, sent and received unchanged.
	 */
	private int type;
	private String textDesp;
	private String jourWhen;
	private String createTime;
	/**
	 * Sent with AddJour; parsed back as 0 when missing.
	 */
	private int media_duration;
	private String mediaUrl;
	private String media_preview;
	private int commentNum;
	private int praiseNum;
	/**
	 * Sent with AddJour as given; no range is enforced here.
	 */
	private int visibleRange;
	private Baby baby;
	private User user;
	/**
	 * Null unless the server sent a tag object; when it is null, AddJour leaves the tag key out
	 * entirely.
	 */
	private Tag tag;
	/**
	 * Starts as an empty list so the parser can add photos directly; a record without photos keeps
	 * an empty list, not null.
	 */
	private List<Photo> photo = new ArrayList<Photo>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTextDesp() {
		return textDesp;
	}

	public void setTextDesp(String textDesp) {
		this.textDesp = textDesp;
	}

	public String getJourWhen() {
		return jourWhen;
	}

	public void setJourWhen(String jourWhen) {
		this.jourWhen = jourWhen;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMedia_duration() {
		return media_duration;
	}

	public void setMedia_duration(int media_duration) {
		this.media_duration = media_duration;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMedia_preview() {
		return media_preview;
	}

	public void setMedia_preview(String media_preview) {
		this.media_preview = media_preview;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getVisibleRange() {
		return visibleRange;
	}

	public void setVisibleRange(int visibleRange) {
		this.visibleRange = visibleRange;
	}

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

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	public List<Photo> getPhoto() {
		return photo;
	}

	public void setPhoto(List<Photo> photo) {
		this.photo = photo;
	}
}
