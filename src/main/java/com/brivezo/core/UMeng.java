/*
 * Records an event only by writing its id and the caller's simple class name to the log.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.log.Log;

/**
 * 统计事件
 */
public class UMeng {

	private static final String TAG = "UMeng";

	/**
	 * 记录事件
	 * @param eventId 事件id，如event_launch
	 */
	public static void event(Context context, String eventId) {
		Log.i(TAG, "event: " + eventId + " (" + context.getClass().getSimpleName() + ")");
	}
}
