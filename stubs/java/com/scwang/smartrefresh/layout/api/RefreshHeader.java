package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): shown when pulled down. */
public interface RefreshHeader extends RefreshInternal {
    /** Shows whether a refresh is running. */
    void setRefreshing(boolean refreshing);
}
