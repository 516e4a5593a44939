/*
 * Shows short toasts, and skips a null context or empty text.
 */
package com.brivezo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具；Application context也可用。
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	/** 短提示；空文本不提示 */
	public static void showShort(Context context, String text) {
		// Empty text is skipped, so callers can pass messages that may be missing.
		if (context == null || TextUtil.isEmpty(text)) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
