/*
 * One article parsed from a GetArticles reply: a numeric id plus title, keyword and detail link,
 * each text field null when the server sends null or omits it.
 */
package com.lanrarel.qbaby.activity.model;

/**
 * 育儿知识文章
 */
public class Article {
	private int id;
	private String title;
	private String keyWord;
	private String detailUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
