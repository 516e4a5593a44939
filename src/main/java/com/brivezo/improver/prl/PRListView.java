/*
 * A ListView that hands touches, scrolling and header bookkeeping to a PullRefreshProxy created in
 * the constructor. It relays the proxy's refreshing state to one IOnRefreshListener. The tip and
 * has-more methods only forward to the proxy. setAdapter and the touch methods use the proxy
 * without a null check, so subclasses pick their proxy through createProxy during construction.
 */
package com.brivezo.improver.prl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivezo.improver.prl.internal.Mode;
import com.brivezo.improver.prl.internal.PullRefreshProxy;

/**
 * 下拉刷新ListView：只有header下拉刷新，没有加载更多。
 * <p/>
 * It hosts a {@link PullRefreshProxy} and turns the proxy's callbacks into
 * {@link IOnRefreshListener} calls: a header refresh calls onRefresh, a footer load calls loadMore.
 */
public class PRListView extends ListView implements IPullRefreshBase {

    /**
     * Protected, so PRMListView can reach the proxy from its scroll listener.
     */
    protected PullRefreshProxy mProxy;
    /**
     * When null, refresh callbacks are dropped.
     */
    private IOnRefreshListener mIOnRefreshListener;

    public PRListView(Context context) {
        // Passing null attrs runs the two-argument constructor, which uses defStyle 0.
        this(context, null);
    }

    /**
     * A defStyle of 0 lets the proxy fall back to the PrlListView_Default style.
     */
    public PRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mProxy = createProxy(context, attrs, defStyle);
        // The pull header goes in first, so it stays above every header added later.
        mProxy.proxy();
    }

    /**
     * Called once from the constructor; subclasses pick another footer mode or proxy here.
     */
    protected PullRefreshProxy createProxy(Context context, AttributeSet attrs, int defStyle) {
        // PRMListView overrides this to use Mode.AutoLoadMore.
        return new PullRefreshProxy(context, attrs, defStyle, this, this, Mode.PullFromStart);
    }

    /**
     * Every header is registered with the proxy too, so the tip can fill the space the headers
     * leave.
     */
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // mProxy stays null until init runs after the super constructor, so a header added before
        // that goes only to the list.
        if (mProxy != null) {
            mProxy.addHeaderView(v, data, isSelectable);
        }
        super.addHeaderView(v, data, isSelectable);
    }

    /**
     * The tip header and the footer are added before the adapter, once.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mProxy.notifySetAdapter();
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the proxy returns true, the event stops here and the list never receives it.
        if (mProxy.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Touches go to the proxy first, which never consumes them, so the list still scrolls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When pull is disabled the proxy gets no touch events at all.
        if (mProxy.isPullEnable()) {
            mProxy.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // The proxy gets its computeScroll call on each frame after the list's own.
        super.computeScroll();
        mProxy.computeScroll();
    }

    public void setIOnRefreshListener(IOnRefreshListener listener) {
        this.mIOnRefreshListener = listener;
    }

    /**
     * 刷新或加载更多完毕时调用
     */
    public void onRefreshComplete() {
        // ListViewHelper calls this after every result, whether it succeeded or failed.
        mProxy.onRefreshComplete();
    }

    public void showLoadingProgress() {
        mProxy.showLoadingProgress();
    }

    public void showNoDataTip() {
        mProxy.showNoDataTip();
    }

    public void showNetworkDisableTip() {
        mProxy.showNetworkDisableTip();
    }

    public void hideNoDataTip() {
        mProxy.hideNoDataTip();
    }

    public void setLoadingTip(String loadingTip) {
        mProxy.setLoadingTip(loadingTip);
    }

    public void setNoDataTip(String noDataTip) {
        mProxy.setNoDataTip(noDataTip);
    }

    public void setHasMore(boolean hasMore) {
        mProxy.setHasMore(hasMore);
    }

    @Override
    public void onRefreshing(PullMode mode) {
        if (mIOnRefreshListener == null) {
            return;
        }
        // Header maps to onRefresh and Footer to loadMore; any other value, including null, calls
        // nothing.
        if (mode == PullMode.Header) {
            mIOnRefreshListener.onRefresh();
        } else if (mode == PullMode.Footer) {
            mIOnRefreshListener.loadMore();
        }
    }

    /**
     * The other state callbacks are required by the interface but unused here.
     */
    @Override
    public void onPullToRefresh(PullMode mode) {
    }

    @Override
    public void onReleaseToRefresh(PullMode mode) {
    }

    @Override
    public void onDone(PullMode mode) {
    }
}
