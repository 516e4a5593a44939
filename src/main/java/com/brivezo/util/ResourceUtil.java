/*
 * Turns a dimension resource into whole pixels for the context's screen.
 */
package com.brivezo.util;

import android.content.Context;

/**
 * 资源工具。
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	/** 尺寸资源转为像素 */
	public static int dimen2px(Context context, int dimenRes) {
		// getDimensionPixelSize rounds to an integer, and a non-zero size never rounds down to 0.
		return context.getResources().getDimensionPixelSize(dimenRes);
	}
}
