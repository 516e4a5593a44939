package com.brivezo.improver.prl.internal;

/**
 * Footer mode of a pull-refresh list, chosen when the proxy is created.
 */
public enum Mode {
    /** 无footer */
    None,
    /** 仅下拉刷新，无footer */
    PullFromStart,
    /** 上拉加载更多：footer为HeaderPullLayout(PullMode.Footer) */
    PullFromEnd,
    /** 滑到底部自动加载更多：footer为FooterLoadingMoreLayout */
    AutoLoadMore
}
