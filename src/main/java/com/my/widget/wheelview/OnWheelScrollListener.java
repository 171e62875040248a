package com.my.widget.wheelview;

/**
 * Told when a WheelView starts turning under a finger and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
