// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (library not served here): what a listener may call back on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishLoadMore();

    void setNoMoreData(boolean noMoreData);
}
