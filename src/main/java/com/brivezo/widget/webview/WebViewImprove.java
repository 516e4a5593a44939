/*
 * A WebView that overlays a thin horizontal loading bar, sets fixed defaults (no cache, JavaScript
 * on, UTF-8, zoom on) and intercepts navigation to a configured callback URL prefix. Construction
 * runs init, which builds the bar and installs the two nested clients. The chrome client drives
 * the bar from load progress and reports completion. The view client passes each URL from
 * shouldOverrideUrlLoading, onPageStarted and onPageFinished through handleCallbackUrl. That
 * method stops the load on a prefix match and notifies the listener once per load, using
 * callbackFired, which each loadUrl resets.
 */
package com.brivezo.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;

import java.util.Map;

public class WebViewImprove extends WebView {

	private Context context;
	ProgressBar progressBar;
	IWebViewListener listener;
	/**
	 * Prefix of the URL to intercept; while null or empty, nothing is intercepted.
	 */
	private String callbackUrl;
	/**
	 * Set on the first match and cleared by each loadUrl, so a URL seen by several client hooks
	 * reaches the listener only once.
	 */
	private boolean callbackFired;

	public WebViewImprove(Context context) {
		this(context, null);
	}

	public WebViewImprove(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored before init because initProgressBar inflates the bar with it.
		this.context = context;
		init();
	}

	/**
	 * 初始化WebView及其相关组件
	 */
	private void init() {
		// The bar must exist before the clients are installed, since onProgressChanged
		// dereferences progressBar.
		initProgressBar();
		initWebViewPreferences();
		setWebViewClient(new WebViewClientImprove(this));
		setWebChromeClient(new WebChromeClientImprove(this));
	}

	/**
	 * 初始化加载进度条
	 */
	private void initProgressBar() {
		progressBar = (ProgressBar) LayoutInflater.from(context).inflate(
				R.layout.lib_cias_horizontal_progress_bar, null);
		// Full width, and a height of 5 pixels, since LayoutParams sizes are in pixels.
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, 5));
		progressBar.setProgress(0);
		progressBar.setMax(100);
		addView(progressBar);
	}

	/**
	 * 初始化WebView默认属性
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebViewPreferences() {
		// Cache, form data and history are wiped on every construction, and LOAD_NO_CACHE makes
		// later loads skip the cache too.
		clearCache(true);
		clearFormData();
		clearHistory();
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setJavaScriptEnabled(true);// 可用JS
		getSettings().setDefaultTextEncodingName("utf-8"); // 设置编码格式
		enableZoom();
		invalidate();
	}

	public void enableZoom() {
		getSettings().setBuiltInZoomControls(true);
		getSettings().setSupportZoom(true);
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	}

	public void disableZoom() {
		getSettings().setBuiltInZoomControls(false);
		getSettings().setSupportZoom(false);
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public void loadUrl(String url) {
		// Hidden until the chrome client reports progress below 100; the reset lets this load
		// report the callback again.
		progressBar.setVisibility(View.GONE);
		callbackFired = false;
		super.loadUrl(url);
	}

	@SuppressLint("NewApi")
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		progressBar.setVisibility(View.GONE);
		callbackFired = false;
		super.loadUrl(url, additionalHttpHeaders);
	}

	/**
	 * @return 是否以拦截回调
	 */
	final boolean handleCallbackUrl(WebView view, String url) {
		// Matching is by prefix: with callbackUrl "done", the URL "done?code=1" matches but
		// "xdone" does not.
		if (!TextUtils.isEmpty(callbackUrl) && url != null
				&& url.startsWith(callbackUrl)) {

			if (listener != null && !callbackFired) {
				callbackFired = true;
				listener.onReceivedCallbackUrl(url);
			}

			// Loading is stopped on every match, even after the listener has fired. Returning true
			// makes shouldOverrideUrlLoading block the URL and the page hooks skip their super
			// calls.
			view.stopLoading();
			return true;
		} else
			return false;
	}

	/**
	 * 修复特殊情况下崩溃
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Any exception from the superclass is caught and only printed.
		try {
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIWebViewListener(IWebViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Events of a WebViewImprove page load.
	 */
	public interface IWebViewListener
	{

		/**
		 * The page reached 100% progress.
		 */
		void onUrlLoadComplete();

		void onReceivedError(int errorCode, String description, String failingUrl);

		/**
		 * A url starting with the callback url was reached; it is reported once per load and not
		 * loaded.
		 */
		void onReceivedCallbackUrl(String url);
	}

	static class WebChromeClientImprove extends WebChromeClient
	{
		final WebViewImprove webView;

		WebChromeClientImprove(WebViewImprove webView)
		{
			this.webView = webView;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			Log.i("widget.WebViewImprove", "onProgressChanged: " + newProgress);
			this.webView.progressBar.setProgress(newProgress);
			// The bar shows below 100, and only at exactly 100 is it hidden
			// and completion reported.
			if (newProgress < 100) {
				if (this.webView.progressBar.getVisibility() != View.VISIBLE)
					this.webView.progressBar.setVisibility(View.VISIBLE);
			} else if (newProgress == 100) {
				if (this.webView.progressBar.getVisibility() == View.VISIBLE)
					this.webView.progressBar.setVisibility(View.GONE);
				// Called on each progress report of exactly 100, so a load that reports 100 twice
				// notifies twice.
				if (this.webView.listener != null)
					this.webView.listener.onUrlLoadComplete();
			}
		}
	}

	static class WebViewClientImprove extends WebViewClient
	{
		final WebViewImprove webView;

		WebViewClientImprove(WebViewImprove webView)
		{
			this.webView = webView;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.i("widget.WebViewImprove", "shouldOverrideUrlLoading: " + url);
			// A true result keeps the WebView from loading the URL itself.
			return this.webView.handleCallbackUrl(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.i("widget.WebViewImprove", "onPageStarted: " + url);
			if (!this.webView.handleCallbackUrl(view, url))
				super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.i("widget.WebViewImprove", "onPageFinished: " + url);
			if (!this.webView.handleCallbackUrl(view, url))
				super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// The superclass handles the error first; the listener then receives the code, the
			// description and the failing URL unchanged.
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.w("widget.WebViewImprove", "receiver error, code:" + errorCode + ", description: " + description);
			if (this.webView.listener != null)
				this.webView.listener.onReceivedError(errorCode, description, failingUrl);
		}
	}
}
