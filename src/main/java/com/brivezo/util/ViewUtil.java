/*
 * Inflates layouts without a parent view.
 */
package com.brivezo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 视图工具。
 */
public final class ViewUtil {

	private ViewUtil() {
	}

	/** 不带父布局地加载布局 */
	public static View inflate(Context context, int layoutRes) {
		// With a null root, the layout's top-level layout_ attributes are not applied while
		// inflating.
		return LayoutInflater.from(context).inflate(layoutRes, null);
	}
}
