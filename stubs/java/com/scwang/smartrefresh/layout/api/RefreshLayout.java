package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): the refresh container. */
public interface RefreshLayout {
    /** Closes the refresh header after delayed milliseconds. */
    void finishRefresh(int delayed);

    /** Colours (resource ids) of the header and footer: background first, then foreground. */
    void setPrimaryColorsId(int... colorIds);
}
