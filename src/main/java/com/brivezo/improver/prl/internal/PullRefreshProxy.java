/*
 * Answers the list-specific questions of the pull-refresh proxy for a ListView. It adds the tip
 * header and one footer as non-selectable rows, reports emptiness from the wrapped adapter alone,
 * and decides whether the first or last row is fully on screen by comparing child edges with the
 * list's padding. While a header or footer is fully pulled out, onPullHeaderVisibleCompletely
 * keeps the list on the first or last row. computeScroll and dispatchTouchEvent do nothing here
 * and exist to be overridden.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PullMode;

/**
 * ListView实现的下拉刷新代理：把header、提示view和footer加入ListView，并判断首尾条目是否可见。
 * <p/>
 * The host calls {@link #proxy()} once after creating it, {@link #notifySetAdapter()} before each
 * setAdapter, and forwards its touch events.
 */
public class PullRefreshProxy extends PullRefreshProxyBase<ListView> {

    public PullRefreshProxy(Context context, AttributeSet attrs, int defStyle,
                            ListView prlView, IPullRefreshBase prlBase, Mode mode) {
        super(context, attrs, defStyle, prlView, prlBase, mode);
    }

    /**
     * Adds the pull header to the ListView, so it comes first among the list's headers.
     */
    @Override
    public void proxy() {
        proxy(mPrlView);
    }

    /**
     * Only the rows of the wrapped adapter count; the header and footer rows are left out.
     */
    @Override
    protected boolean isEmpty() {
        ListAdapter adapter = mPrlView.getAdapter();
        // Once headers or footers are added, ListView hands back a HeaderViewListAdapter whose
        // count includes them, so the data adapter is unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list with no adapter counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Keeps the list on its first row (Header) or last row (Footer), so the stretched header or
     * footer stays on screen while the finger moves.
     */
    @Override
    protected void onPullHeaderVisibleCompletely(PullMode mode) {
        if (mode == PullMode.Header) {
            mPrlView.setSelection(0);
        } else if (mode == PullMode.Footer) {
            // getCount includes header and footer rows, so count - 1 is the last of them; the
            // count > 0 check avoids setSelection(-1).
            int count = mPrlView.getCount();
            if (count > 0) {
                mPrlView.setSelection(count - 1);
            }
        }
    }

    /**
     * 提示view不可选中，避免点击时onItemClick收到错误的位置
     */
    @Override
    protected void notifyAddTipHeader() {
        mPrlView.addHeaderView(mTipHeaderView, null, false);
    }

    @Override
    protected void notifyAddFooter() {
        // At most one footer is added, and the auto-load frame wins when both tests pass; if the
        // matching view is null, no footer is added.
        if (isAutoLoadMoreFooter() && mLvFooterLoadingFrame != null) {
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        } else if (isPullFromEndFooter() && mFooterPullLayout != null) {
            mPrlView.addFooterView(mFooterPullLayout, null, false);
        }
    }

    /**
     * An empty list, with no child laid out yet, counts as showing its first row.
     */
    @Override
    public boolean isFirstPositionVisible() {
        if (mPrlView.getChildCount() == 0) {
            return true;
        }
        // Position 0 being first is not enough, since row 0 may be partly scrolled off; its top
        // must also reach the top padding.
        return mPrlView.getFirstVisiblePosition() == 0 && isChild0Topside(mPrlView.getChildAt(0));
    }

    /**
     * The last row must be laid out and its bottom must be inside the list.
     */
    @Override
    public boolean isLastPositionVisible() {
        int count = mPrlView.getCount();
        int childCount = mPrlView.getChildCount();
        if (count == 0 || childCount == 0) {
            return true;
        }
        // Returning early avoids reading child edges when the last row is not laid out.
        if (mPrlView.getLastVisiblePosition() != count - 1) {
            return false;
        }
        View lastChild = mPrlView.getChildAt(childCount - 1);
        // Example: height 800 and bottom padding 10 give a limit of 790, so a last child ending at
        // 790 counts as visible and one ending at 795 does not.
        return lastChild != null && lastChild.getBottom() <= mPrlView.getHeight() - mPrlView.getPaddingBottom();
    }

    @Override
    protected boolean isChild0Topside(View firstChild) {
        // A null child counts as at the top; a top above the top padding means the row is partly
        // scrolled off.
        return firstChild == null || firstChild.getTop() >= mPrlView.getPaddingTop();
    }

    /**
     * Hook for proxies that animate between frames; the host forwards its computeScroll here.
     */
    public void computeScroll() {
    }

    /**
     * Hook for proxies that watch every touch; the host forwards its dispatchTouchEvent here.
     *
     * @return true to consume the event before the list sees it
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
