package com.brivezo.improver.prl;

/**
 * 下拉刷新、加载更多的监听接口
 */
public interface IOnRefreshListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 加载更多（下一页）
     */
    void loadMore();
}
