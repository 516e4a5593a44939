/*
 * Decides which actions may be cached and for how long. Each reply is stored as two
 * SharedPreferences entries keyed by the request's url key: the text under "data:" plus the key,
 * and the expiry under "expired:" plus the key. Reads return the entry whether or not it has
 * expired, so the caller must compare expiredTime with the current time.
 */
package com.brivezo.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.app.MovieApp;
import com.brivezo.net.result.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求缓存管理：哪些请求（action）可缓存、缓存有效期、何时保存，以及缓存的读写。
 * <p>只缓存公共数据（即将上映影片、活动列表），与用户相关的数据一律不缓存。缓存保存在SharedPreferences中，以请求特征值（url+参数）为键。
 */
public final class RequestCacheManager {
	private static final String PREFS_NAME = "net_request_cache";
	private static final String KEY_DATA = "data:";
	private static final String KEY_EXPIRED = "expired:";

	/** 可缓存的请求及其缓存有效期（毫秒） */
	private static final Map<String, Long> CACHE_TIMES = new HashMap<>();

	static {
		// 即将上映影片
		CACHE_TIMES.put("movie_coming", 5 * 60 * 1000L);
		// 活动列表与活动横幅
		CACHE_TIMES.put("activity_Query", 5 * 60 * 1000L);
		CACHE_TIMES.put("activity_search", 5 * 60 * 1000L);
	}

	private RequestCacheManager() {
	}

	/** 该请求是否可以直接使用未过期的缓存结果，而不再请求网络 */
	public static boolean isRespondCacheable(String action) {
		return action != null && CACHE_TIMES.containsKey(action);
	}

	/** 请求结果是否成功并应保存为缓存 */
	public static boolean isResultSuccess(String action, HttpResult result) {
		return isRespondCacheable(action) && result != null && result.isSuccess();
	}

	/** 缓存有效期（毫秒），不缓存的请求为0 */
	public static long getExpireTime(String action) {
		Long time = action == null ? null : CACHE_TIMES.get(action);
		return time == null ? 0 : time;
	}

	/** 读取缓存，没有时返回null */
	public static CacheData getCacheData(String urlKey) {
		SharedPreferences prefs = getPrefs();
		if (prefs == null || urlKey == null)
			return null;
		String data = prefs.getString(KEY_DATA + urlKey, null);
		if (data == null)
			return null;
		// A missing expiry reads as 0, which is already in the past, so such data counts as
		// expired.
		return new CacheData(data, prefs.getLong(KEY_EXPIRED + urlKey, 0));
	}

	/** 保存缓存，过期时间为当前时间加有效期 */
	public static void saveCacheData(String action, String urlKey, String data, long cachetime) {
		SharedPreferences prefs = getPrefs();
		// Saving is skipped unless the action is listed and cachetime is positive; e.g. cachetime
		// 300000 at time 1,000,000 stores expiry 1,300,000.
		if (prefs == null || urlKey == null || data == null || !isRespondCacheable(action) || cachetime <= 0)
			return;
		// apply() updates the in-memory prefs at once and writes to disk in the background.
		prefs.edit()
				.putString(KEY_DATA + urlKey, data)
				.putLong(KEY_EXPIRED + urlKey, System.currentTimeMillis() + cachetime)
				.apply();
	}

	private static SharedPreferences getPrefs() {
		// Until the app instance is set, every read returns null and every save is dropped.
		Context context = MovieApp.sInstance;
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
