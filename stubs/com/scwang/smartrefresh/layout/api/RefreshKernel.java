// Stand-in for SmartRefreshLayout 1.x RefreshKernel (com.scwang.smartrefresh.layout.api): handed to headers in onInitialized.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
