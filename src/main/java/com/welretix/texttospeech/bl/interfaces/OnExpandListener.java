package com.welretix.texttospeech.bl.interfaces;

/**
 * Told when a row of a two-level audio list is tapped: its group, its position, its file, and
 * whether the tap stopped the row that was playing.
 */
public interface OnExpandListener {
    void onPlayClick(int group, int position, String url, boolean stop);
}
