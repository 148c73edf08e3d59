/*
 * Refresh stages that the header and footer move through during a pull.
 */
package com.welvavan.widget.pulltorefresh;

// 刷新状态
public enum PullToRefreshState {
    PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING, DONE
}
