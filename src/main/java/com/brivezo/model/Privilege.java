/*
 * A serializable model of one member benefit: a title, plus either a page address or inline HTML
 * content to show when there is no address.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 会员权益对象
 */
public class Privilege implements Serializable {
	private static final long serialVersionUID = 258092847045414605L;
	/** 标题 */
	private String title;
	/** 权益页面地址 */
	private String activityUrl;
	/** 权益内容（html），没有页面地址时显示 */
	private String activityContent;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * When this is empty or null, activityContent is the text meant to be shown.
	 */
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public String getActivityContent() {
		return activityContent;
	}
	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	@Override
	public String toString() {
		return "Privilege{" +
				"title='" + title + '\'' +
				", activityUrl='" + activityUrl + '\'' +
				", activityContent='" + activityContent + '\'' +
				'}';
	}

}
