/*
 * Base fragment that keeps its host activity as mContext from onAttach on, and offers toast and
 * screen-width helpers that use it.
 */
package com.brivezo.app;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Fragment基类
 */
public class FragmentBase extends Fragment {

	/** 日志标签 */
	protected final String TAG = getClass().getSimpleName();

	/** 所在的界面（Activity），onAttach后可用 */
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext stays null until attachment, so the helpers below need the fragment to be
		// attached.
		mContext = activity;
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getScreenWidth() {
		return mContext.getResources().getDisplayMetrics().widthPixels;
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
		// The text is resolved through the host, then shown by the String overload, so an empty
		// string shows nothing.
		toastShort(mContext.getString(resId));
	}
}
