/*
 * Immutable value for one news item: it is built once through the constructor and only read
 * afterwards. List rows show the date, title and summary, and the detail dialog shows the date,
 * title and body.
 */
package com.fenrivan.regionmt.healthNews;

/**
 * 健康资讯
 */
public class Notice {
	private String date;
	private String title;
	/** 摘要 */
	private String subview;
	/** 正文 */
	private String content;

	public Notice(String date, String title, String subview, String content) {
		this.date = date;
		this.title = title;
		this.subview = subview;
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getSubview() {
		return subview;
	}

	public String getContent() {
		return content;
	}
}
