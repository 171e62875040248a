package com.my.widget.wheelview;

/**
 * Told each time the item at the centre of a WheelView changes, while it turns or when it is set.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
