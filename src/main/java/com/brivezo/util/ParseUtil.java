/*
 * Parses JSON text into an object of a given class with fastjson, returning null for empty text or
 * any parse error.
 */
package com.brivezo.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON解析（fastjson）。
 */
public final class ParseUtil {

	private ParseUtil() {
	}

	/**
	 * 解析JSON对象；文本为空或解析失败时返回null。
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			return null;
		}
		// Any exception becomes null, so callers cannot tell malformed text from empty text.
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
