/*
 * Home screen base that keeps getIntent pointing at the newest intent when the screen is reused
 * rather than recreated.
 */
package com.brivezo.app;

import android.content.Intent;

/**
 * 首页基类：{@link ActivityController#returnHomepager}返回的界面
 */
public class HomepagerActivity extends ActivityBase {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 首页复用时，onResume读取的是新的intent（切换TAB、转发页面）
		setIntent(intent);
	}
}
