/*
 * Extends PRListView with the auto load-more footer mode and a page counter. Callers read the
 * counter before each request, and ListViewHelper advances it. The scroll listener set in init
 * only reports when scrolling stops.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.brivezo.improver.prl.internal.Mode;
import com.brivezo.improver.prl.internal.PullRefreshProxy;

/**
 * 分页的下拉刷新ListView：下拉刷新第一页，滑到底部停下时自动加载下一页。
 * <p/>
 * getPageNo() is the page to request next. A refresh starts again from {@link #FIRST_PAGE}
 * (resetPageNo); {@link ListViewHelper#handlePagedResult} moves it on after each page that
 * brought rows.
 */
public class PRMListView extends PRListView {

    /**
     * 第一页的页码（服务器页码从1开始）
     */
    public static final int FIRST_PAGE = 1;

    /**
     * Starts at FIRST_PAGE, so a new list requests page 1 first.
     */
    private int pageNo = FIRST_PAGE;

    public PRMListView(Context context) {
        this(context, null);
    }

    public PRMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PRMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A ListView holds a single scroll listener, so a caller's own setOnScrollListener would
     * replace this one and end auto load-more.
     */
    private void init() {
        // Auto load-more starts only when the list comes to rest with its last row on screen.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The proxy makes the end-of-list check; this only reports each stop.
                    mProxy.notifyScrollIdleForLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected PullRefreshProxy createProxy(Context context, AttributeSet attrs, int defStyle) {
        return new PullRefreshProxy(context, attrs, defStyle, this, this, Mode.AutoLoadMore);
    }

    /**
     * 重置为第一页，刷新时调用
     */
    public void resetPageNo() {
        // Leaves the has-more flag and the adapter unchanged.
        pageNo = FIRST_PAGE;
    }

    /**
     * @return 下一次要请求的页码
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * There is no range check; ListViewHelper sets this to the requested page plus one.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
