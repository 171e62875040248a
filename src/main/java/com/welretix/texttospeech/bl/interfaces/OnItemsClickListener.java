package com.welretix.texttospeech.bl.interfaces;

/**
 * A choice among several buttons or items; which is its position (for a tip: 0 the negative
 * button, 1 the positive one).
 */
public interface OnItemsClickListener {
    void onItemsClick(int which);
}
