/*
 * Static helpers that open the login screen and bring the home screen back to the front. Both
 * check whether the context is an activity, because starting a screen from any other context needs
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityLogin;

/**
 * 登录界面与首页的跳转
 */
public class ActivityController {

	/** 登录界面的请求码 */
	public static final int REQUEST_CODE_LOGIN = 102;

	/**
	 * 打开登录界面；从界面打开时以{@link #REQUEST_CODE_LOGIN}等待结果
	 */
	public static void gotoActivityLogin(Context context) {
		Intent intent = new Intent(context, ActivityLogin.class);
		// Only an activity can wait for a result. From other contexts, login opens in a new task
		// and no result comes back.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 返回首页，关闭首页之上的界面
	 * @param extras 放入intent的数据（如ActivityHome.EXTRA_SHOW_TAB），可为null
	 */
	public static void returnHomepager(Context context, Bundle extras) {
		Intent intent = new Intent(context, ActivityHome.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// With CLEAR_TOP, an existing home screen in the task is brought forward and the screens
		// above it close. HomepagerActivity.onNewIntent then makes the new extras visible.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
