/*
 * Adds a title bar to any screen whose layout contains one. After each setContentView it looks the
 * bar up, shows the activity title, and routes the bar's back button to onBackPressed, so the
 * onBackButtonPressed hook covers both. Layouts without the bar leave layTitleBar null.
 */
package com.brivezo.app;

import android.view.View;

import com.brivezo.lib.special.movie.R;

/**
 * 带标题栏的界面基类：布局中id为layTitleBar的{@link TitleLayout}作为标题栏，
 * 默认标题为界面的label，返回按钮同返回键
 */
public class ActivityBaseCommonTitle extends ActivityBase {

	/** 标题栏 */
	protected TitleLayout layTitleBar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		setupTitleBar();
	}

	private void setupTitleBar() {
		layTitleBar = (TitleLayout) findViewById(R.id.layTitleBar);
		if (layTitleBar == null)
			return;

		layTitleBar.setTitle(getTitle());
		layTitleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 设置标题栏文字
	 */
	public void setTitleText(String title) {
		// Before setContentView, or when the layout has no bar, the call does nothing.
		if (layTitleBar != null)
			layTitleBar.setTitle(title);
	}
}
