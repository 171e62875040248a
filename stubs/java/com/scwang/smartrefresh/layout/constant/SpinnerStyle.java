package com.scwang.smartrefresh.layout.constant;

/** Stand-in for SmartRefreshLayout 1.x (not served): how a footer moves; Translate = with the content. */
public enum SpinnerStyle {
    Translate
}
