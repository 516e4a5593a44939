/*
 * Small system helpers: building and starting an APK install intent, the external storage root,
 * and hiding or showing the soft keyboard for an Activity or a view.
 */
package com.brivezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 杂项工具：安装APK、存储路径、软键盘。
 */
public final class Utility {

	private Utility() {
	}

	/**
	 * 安装APK的Intent。It carries FLAG_ACTIVITY_NEW_TASK, so a Service or an application context
	 * can start it.
	 */
	public static Intent getInstallIntent(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The data is a file URI for the APK, with the package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// This flag lets a context that is not an Activity start the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** 调起系统安装界面 */
	public static void installApk(Context context, String apkPath) {
		context.startActivity(getInstallIntent(apkPath));
	}

	/** 外部存储根目录 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 隐藏软键盘 */
	public static void hideSoftInputWindow(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// With nothing focused, the decor view still gives a window token to hide the keyboard
			// from.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * delayMillis毫秒后让view获得焦点并弹出软键盘（界面刚显示时立即弹出会被忽略）。
	 */
	public static void showSoftInputWindow(final Context context, final View view, int delayMillis) {
		// Posted on the view, so it runs on the UI thread after the delay; a view detached by then
		// does not run it.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, delayMillis);
	}
}
