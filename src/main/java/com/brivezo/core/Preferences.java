/*
 * Reads and writes string values in one private shared-preferences file, named by NAME and opened
 * through the application instance on every call.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivezo.app.MovieApp;

/**
 * 应用的键值存储
 */
public class Preferences {

	private static final String NAME = "movie_preferences";

	private static SharedPreferences getPreferences() {
		return MovieApp.sInstance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String get(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	/**
	 * 保存；value为null时删除
	 */
	public static void put(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		getPreferences().edit().putString(key, value).commit();
	}
}
