/*
 * Common base for the app's screens. It keeps the activity as mContext, offers toast, navigation
 * and result helpers, and routes the back key through an overridable hook. A subclass that wants
 * to stay open on back overrides onBackButtonPressed and returns true.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class ActivityBase extends FragmentActivity {

	/** 日志标签 */
	protected final String TAG = getClass().getSimpleName();

	/** 当前界面（Activity）本身，非子类（如监听器）也会读取 */
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so code reached from inside that call already sees mContext.
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * 跳转界面
	 * @param from		当前界面
	 * @param to		目标界面
	 * @param finish	是否同时关闭当前界面
	 */
	protected void gotoActivity(Activity from, Class<?> to, boolean finish) {
		// from may be any activity, not only this one. With finish true, it is closed right after
		// the start call.
		from.startActivity(new Intent(from, to));
		if (finish) {
			from.finish();
		}
	}

	/**
	 * 短时提示，内容为空时不提示
	 */
	public void toastShort(String msg) {
		if (TextUtils.isEmpty(msg))
			return;
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时提示
	 * @param resId 字符串资源
	 */
	public void toastShort(int resId) {
		// Goes through the String overload, so an empty resource string shows nothing either.
		toastShort(getString(resId));
	}

	/**
	 * 设置返回结果并关闭当前界面
	 */
	protected void performBack(int resultCode) {
		setResult(resultCode);
		finish();
	}

	/**
	 * 设置返回结果（可为null）并关闭当前界面
	 */
	protected void performBack(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * 布局中的Fragment
	 * @param id Fragment在布局中的id
	 */
	protected Fragment getFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	@Override
	public void onBackPressed() {
		// When the hook returns true, the default back handling, which finishes the screen, is
		// skipped.
		if (!onBackButtonPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * 返回键及标题栏返回按钮的处理
	 * @return true表示已处理，不再关闭界面；默认false，关闭界面
	 */
	protected boolean onBackButtonPressed() {
		return false;
	}
}
