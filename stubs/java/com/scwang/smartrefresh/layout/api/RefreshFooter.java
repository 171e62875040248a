package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served): shown when pulled up. */
public interface RefreshFooter extends RefreshInternal {
}
