// Stand-in for SmartRefreshLayout 1.x RefreshState (com.scwang.smartrefresh.layout.constant).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish
}
