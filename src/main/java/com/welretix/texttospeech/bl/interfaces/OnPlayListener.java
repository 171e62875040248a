package com.welretix.texttospeech.bl.interfaces;

/**
 * A sample row's buttons: play or stop its audio, and order a recording from it (position -1 when
 * ordering is off).
 */
public interface OnPlayListener {
    void onPlayClick(String url, boolean play);

    void onMakeClick(int position);
}
