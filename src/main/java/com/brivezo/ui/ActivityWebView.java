package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.FragmentWebView;

/**
 * 装载WebView的Activity
 *
 */
public class ActivityWebView extends ActivityBaseCommonTitle {

    /**
     * url
     */
    public static final String EXTRA_URL = "extra_url";
    /**
     * title
     */
    public static final String EXTRA_TITLE = "extra_title";

    private FragmentWebView webFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_webview);

        webFragment = (FragmentWebView) getFragmentById(R.id.webview);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent it = getIntent();

        // Title and URL are read from the intent on every resume; the URL is loaded only while the
        // web view has no page, so the user's browsing stays. Either may be null if the caller did
        // not pass it.
        String title = it.getStringExtra(EXTRA_TITLE);
        setTitleText(title);

        String url = it.getStringExtra(EXTRA_URL);
        if (webFragment.getWebView().getUrl() == null) webFragment.loadUrl(url);
    }

}
