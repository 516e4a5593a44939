package com.brivezo.widget.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivezo.log.Log;

class WebViewImprove$WebChromeClientImprove extends WebChromeClient
{
  final WebViewImprove webView;

  WebViewImprove$WebChromeClientImprove(WebViewImprove webView)
  {
    this.webView = webView;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress)
  {
    Log.i("widget.WebViewImprove", "onProgressChanged: " + newProgress);
    this.webView.progressBar.setProgress(newProgress);
    // Visibility 0 is View.VISIBLE. The bar shows below 100, and only at exactly 100 is it hidden
    // and completion reported.
    if (newProgress < 100) {
      if (this.webView.progressBar.getVisibility() != 0)
        this.webView.progressBar.setVisibility(View.VISIBLE);
    } else if (newProgress == 100) {
      if (this.webView.progressBar.getVisibility() == 0)
        this.webView.progressBar.setVisibility(View.GONE);
      if (this.webView.listener != null)
        this.webView.listener.onUrlLoadComplete();
    }
  }
}
