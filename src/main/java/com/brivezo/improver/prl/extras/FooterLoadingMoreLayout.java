/*
 * A FrameLayout footer inflated from one layout that shows either a spinner with loading text or a
 * plain message. Every setter sets both views, so the last call decides what shows.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

/**
 * 自动加载更多的footer：正在加载更多、没有更多或网络不可用。
 * <p/>
 * Loading starts by itself when the list rests at its end, so the has-more look is already the
 * loading look.
 */
public class FooterLoadingMoreLayout extends FrameLayout {

    private static final String LOADING_MORE_TEXT = "正在加载更多...";
    private static final String NO_MORE_TEXT = "没有更多了";

    private ProgressBar progressBar;
    private TextView textView;

    public FooterLoadingMoreLayout(Context context) {
        super(context);

        // Inflated with this frame as the root, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.lib_prl_footer_loading_more, this);
        progressBar = (ProgressBar) findViewById(R.id.prl_footer_progress);
        textView = (TextView) findViewById(R.id.prl_footer_text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            refreshing();
        } else {
            // Hides the spinner and shows the fixed end-of-list text.
            progressBar.setVisibility(View.GONE);
            textView.setText(NO_MORE_TEXT);
        }
    }

    public void setNetworkDisabled() {
        progressBar.setVisibility(View.GONE);
        // This text comes from a string resource, unlike the two hard-coded texts.
        textView.setText(R.string.msg_network_disabled);
    }

    /**
     * 显示加载中
     */
    public void refreshing() {
        // Makes the spinner visible again after setHasMore(false) or setNetworkDisabled hid it.
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(LOADING_MORE_TEXT);
    }
}
