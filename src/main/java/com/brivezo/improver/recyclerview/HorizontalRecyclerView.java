/*
 * A RecyclerView that lays its items out in one horizontal row. Each of its three constructors
 * installs a horizontal LinearLayoutManager built on the view's own context, so callers only need
 * to set an adapter.
 */
package com.brivezo.improver.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向列表RecyclerView
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
        initLayoutManager();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    /**
     * Runs after the super constructor, so this manager takes effect over whatever the base class
     * set. A later setLayoutManager call replaces it.
     */
    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
    }
}
