package com.brivezo.improver.prl;

/**
 * 下拉刷新控件的状态
 */
public enum PullState {
    /** 完成（静止）状态 */
    DONE,
    /** 下拉刷新 */
    PULL_TO_REFRESH,
    /** 松手刷新 */
    RELEASE_TO_REFRESH,
    /** 正在刷新 */
    REFRESHING,
    /** 正在加载更多 */
    LOADING_MORE
}
