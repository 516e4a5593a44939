package com.brivezo.widget.webview;

/**
 * Events of a WebViewImprove page load.
 */
public interface WebViewImprove$IWebViewListener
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
