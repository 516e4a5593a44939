/*
 * Uses a single WebViewImprove as the whole fragment view and ties its resume, pause and destroy
 * to the fragment's lifecycle. loadUrl and getWebView rely on the web view made in onCreateView.
 */
package com.brivezo.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.log.Log;
import com.brivezo.widget.webview.WebViewImprove;

/**
 * 装载网页的Fragment（带加载进度条的{@link WebViewImprove}）
 */
public class FragmentWebView extends FragmentBase {

	private WebViewImprove webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebViewImprove(getActivity());
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The next onCreateView builds a new web view, so a fragment whose view is recreated
		// starts with an empty page.
		webView.destroy();
		super.onDestroyView();
	}

	public WebViewImprove getWebView() {
		return webView;
	}

	/**
	 * 加载网页，地址为空时不加载
	 */
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, "loadUrl: empty url");
			return;
		}
		webView.loadUrl(url);
	}
}
