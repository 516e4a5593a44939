/*
 * Keeps at most one progress dialog for the whole process in a static field. showProgress reuses
 * the dialog when it belongs to the same Activity, or closes the old one and opens a new one.
 * dismissProgress can be called from any screen, and also when nothing is showing.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度框：showProgress显示，dismissProgress在任意界面关闭。
 */
public final class Progress {

	/**
	 * The one shared dialog; it is null whenever none is open.
	 */
	private static ProgressDialog progressDialog;

	private Progress() {
	}

	/**
	 * 显示进度框。Already showing for the same context: kept as it is. Showing for another
	 * screen: that one is closed and a new one is shown here. The context must be an Activity.
	 */
	public static void showProgress(Context context) {
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (progressDialog != null) {
			// Matched by owner Activity, so repeated calls from one screen never stack dialogs.
			if (progressDialog.getOwnerActivity() == context) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				return;
			}
			// A dialog left from another screen is closed before this one opens.
			dismissProgress();
		}

		ProgressDialog dialog = new ProgressDialog(context);
		// Only an Activity can be the owner, which the reuse check above depends on.
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.setMessage("请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		progressDialog = dialog;
		dialog.show();
	}

	/**
	 * 关闭进度框；没有显示时什么也不做。
	 */
	public static void dismissProgress() {
		ProgressDialog dialog = progressDialog;
		// The field is cleared first, so it never keeps a dialog that failed to close.
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The screen that showed it is already gone, and its window with it.
			}
		}
	}
}
