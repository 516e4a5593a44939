/*
 * Shows a privilege's title and web content in the web view fragment, taking the Privilege from
 * the intent on each resume.
 */
package com.brivezo.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.FragmentWebView;
import com.brivezo.model.Privilege;
import com.brivezo.util.TextUtil;

/**
 * 会员权益明细界面
 *
 */
public class ActivityPrivilegeDetail extends ActivityBaseCommonTitle {

	private FragmentWebView webFragment;

	private Privilege privilege;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_webview);

		webFragment = (FragmentWebView) getFragmentById(R.id.webview);

	}

	/**
	 * setDisplayZoomControls needs API level 11 (HONEYCOMB), hence the target annotation on this
	 * method.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();

		Intent it = getIntent();
		privilege = (Privilege) it.getSerializableExtra("extra_data");
		setTitleText(privilege.getTitle());

		WebSettings ws = webFragment.getWebView().getSettings();
		ws.setDisplayZoomControls(false);
		ws.setSupportZoom(false);
		String url = privilege.getActivityUrl();
        // A non-empty activity URL is loaded; otherwise the privilege's HTML content is loaded as
        // UTF-8 text with no base URL. Because this runs in onResume, the page is reloaded each
        // time the screen comes back.
        if (!TextUtil.isEmpty(url)) {
            webFragment.getWebView().loadUrl(url);
        } else {
            webFragment.getWebView().loadDataWithBaseURL(null, privilege.getActivityContent(),
                    "text/html", "utf-8", null);
        }
	}
}
