/*
 * Declares four state callbacks, each told which end of the list is involved. PRListView acts only
 * on onRefreshing and leaves the other three empty.
 */
package com.brivezo.improver.prl;

/**
 * Callbacks from a pull-refresh proxy to the list view that hosts it. The proxy reports its state
 * changes here; the host turns them into {@link IOnRefreshListener} calls.
 */
public interface IPullRefreshBase {

    /**
     * 进入刷新中状态：Header为下拉刷新，Footer为加载更多
     */
    void onRefreshing(PullMode mode);

    void onPullToRefresh(PullMode mode);

    void onReleaseToRefresh(PullMode mode);

    /**
     * The mode is null when the done state is reached outside a pull gesture, e.g. after
     * onRefreshComplete.
     */
    void onDone(PullMode mode);
}
