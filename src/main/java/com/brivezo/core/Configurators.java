/*
 * Holds two process-wide switches in static fields, filled once by init from the application flags
 * and resources. MovieApp.init calls init at start-up, and the image loader setup reads
 * isDebuggable right after.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.brivezo.lib.special.movie.R;

/**
 * 应用的全局开关。init前均为默认值：不可调试、保存缓存
 */
public class Configurators {

	private static boolean sDebuggable = false;
	private static boolean sCacheable = true;

	/**
	 * 读取开关：可调试随应用的debuggable标志，缓存开关见res/values/app.xml
	 */
	public static void init(Context context) {
		// The bit comes from the application's debuggable flag, so logging follows the build's
		// debuggable setting.
		sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		sCacheable = context.getResources().getBoolean(R.bool.app_cacheable);
	}

	/**
	 * 是否可调试（输出日志）
	 */
	public static boolean isDebuggable() {
		return sDebuggable;
	}

	/**
	 * 是否保存请求结果的缓存
	 */
	public static boolean isCacheable() {
		return sCacheable;
	}
}
