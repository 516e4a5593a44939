/*
 * Checks the two web-page screens reached through ActivityCtrl. Each test lets a bare host
 * Activity issue the navigation, then starts the Intent it recorded. It reads the title bar and,
 * through ShadowWebView, what the FragmentWebView's WebView was asked to load.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.app.FragmentWebView;
import com.brivezo.model.Privilege;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTestBase {

	/** ActivityWebView shows the page's title and loads its URL, with a progress bar while loading. */
	@Test
	public void webPageWithTitle() {
		// A plain host Activity records the Intent ActivityCtrl starts, which nextStarted hands on
		// to start.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityCtrl.gotoWebView(host, "会员日观影五折", "http://movie.example/activity/1");
		ActivityWebView page = start(ActivityWebView.class, nextStarted(host));
		assertEquals("会员日观影五折", title(page));
		WebView web = webView(page);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://movie.example/activity/1", shadow.getLastLoadedUrl());
		// Child 0 of the WebView serves as its progress bar: visible at 40, gone at 100.
		View progress = web.getChildAt(0); // WebViewImprove's progress bar
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
	}

	/** A privilege page loads its URL, or, without one, its inline HTML. */
	@Test
	public void privilegeFromUrlOrHtml() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Privilege privilege = new Privilege();
		privilege.setTitle("金卡权益");
		privilege.setActivityUrl("http://movie.example/privilege/1");
		ActivityCtrl.gotoPrivilegeDetail(host, privilege);
		ActivityPrivilegeDetail page = start(ActivityPrivilegeDetail.class, nextStarted(host));
		assertEquals("金卡权益", title(page));
		assertEquals("http://movie.example/privilege/1", shadowOf(webView(page)).getLastLoadedUrl());

		// An empty URL makes the page fall back to the inline HTML. No URL is loaded, and the
		// content goes through loadDataWithBaseURL as utf-8 text/html, unchanged including its #
		// and %.
		privilege.setActivityUrl("");
		privilege.setActivityContent("<p>观影八折 #1 100%</p>");
		ActivityCtrl.gotoPrivilegeDetail(host, privilege);
		page = start(ActivityPrivilegeDetail.class, nextStarted(host));
		ShadowWebView shadow = shadowOf(webView(page));
		assertNull(shadow.getLastLoadedUrl());
		assertEquals("<p>观影八折 #1 100%</p>", shadow.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
		assertEquals("utf-8", shadow.getLastLoadDataWithBaseURL().encoding);
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.app_title_text)).getText().toString();
	}

	private static WebView webView(FragmentActivity page) {
		// The WebView is reached through the FragmentWebView placed at R.id.webview.
		return ((FragmentWebView) page.getSupportFragmentManager().findFragmentById(R.id.webview)).getWebView();
	}
}
