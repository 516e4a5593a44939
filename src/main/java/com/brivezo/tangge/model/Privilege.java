/*
 * Serializable bean for one activity entry with id, title and image address, carried between
 * components. All fields default to null.
 */
package com.brivezo.tangge.model;

import java.io.Serializable;

/**
 * 活动对象（首页 banner 中的一项）
 */
public class Privilege implements Serializable {
	private static final long serialVersionUID = 876448854689784673L;
	/** 活动id */
	private String id;
	/** 活动标题 */
	private String title;
	/** banner 图片地址 */
	private String imageUrl;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Quotes each field so that null and empty values can be told apart in log output.
	 */
	@Override
	public String toString() {
		return "Privilege{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				'}';
	}

}
