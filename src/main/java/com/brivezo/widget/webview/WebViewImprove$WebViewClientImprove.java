package com.brivezo.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.log.Log;

class WebViewImprove$WebViewClientImprove extends WebViewClient
{
  final WebViewImprove webView;

  WebViewImprove$WebViewClientImprove(WebViewImprove webView)
  {
    this.webView = webView;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Log.i("widget.WebViewImprove", "shouldOverrideUrlLoading: " + url);
    // Returning true keeps the WebView from loading the callback URL itself.
    return this.webView.handleCallbackUrl(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    Log.i("widget.WebViewImprove", "onPageStarted: " + url);
    // This is checked again here because a url given to loadUrl does not pass through
    // shouldOverrideUrlLoading. A matched page skips the default handling.
    if (!this.webView.handleCallbackUrl(view, url))
      super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    Log.i("widget.WebViewImprove", "onPageFinished: " + url);
    // This is a third check, and callbackFired keeps the listener from hearing the same callback
    // twice.
    if (!this.webView.handleCallbackUrl(view, url))
      super.onPageFinished(view, url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    super.onReceivedError(view, errorCode, description, failingUrl);
    Log.w("widget.WebViewImprove", "receiver error, code:" + errorCode + ", description: " + description);
    // Every error is passed on, whether or not it concerns callbackUrl.
    if (this.webView.listener != null)
      this.webView.listener.onReceivedError(errorCode, description, failingUrl);
  }
}
