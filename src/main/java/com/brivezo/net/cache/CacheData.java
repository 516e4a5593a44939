/*
 * Holds one cached reply text together with the absolute millisecond time at which it expires.
 */
package com.brivezo.net.cache;

/** 请求的缓存数据 */
public class CacheData {
	/** 缓存的返回内容 */
	public String data;
	/** 过期时间（绝对时间，毫秒） */
	public long expiredTime;

	public CacheData(String data, long expiredTime) {
		this.data = data;
		this.expiredTime = expiredTime;
	}
}
