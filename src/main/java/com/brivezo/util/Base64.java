/*
 * Turns standard Base64 text back into bytes through the platform decoder.
 */
package com.brivezo.util;

/**
 * Base64工具。
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * 解码标准Base64文本（允许换行）。A null text or invalid Base64 throws.
	 */
	public static byte[] decode(String text) {
		// The DEFAULT flag accepts line breaks inside the text.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
