/*
 * Small text helpers: an emptiness test that accepts null, string resource lookups with or without
 * format arguments, and URL encoding as UTF-8.
 */
package com.brivezo.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文本工具。
 */
public final class TextUtil {

	private TextUtil() {
	}

	/** null或长度为0 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** 字符串资源 */
	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** 带参数的字符串资源，例如 "正在下载%1$s" */
	public static String formatString(Context context, int resId, Object... args) {
		// The arguments fill the resource's format placeholders, so "正在下载%1$s" with "a.apk" reads
		// "正在下载a.apk".
		return context.getString(resId, args);
	}

	/**
	 * UTF-8 URL编码，null视为空串。
	 */
	public static String encodeUTF8(String text) {
		if (text == null) {
			return "";
		}
		try {
			// URLEncoder writes spaces as '+', following form encoding.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
	}
}
