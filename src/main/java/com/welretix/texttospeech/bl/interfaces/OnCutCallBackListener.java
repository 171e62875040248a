package com.welretix.texttospeech.bl.interfaces;

/**
 * Hears that the music cut dialog closed: true when the music was cut.
 */
public interface OnCutCallBackListener {
    void callBack(boolean isCut);
}
