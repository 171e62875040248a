package com.welretix.texttospeech.bl.interfaces;

/**
 * Called back once the user has gone along (agreed, granted, finished).
 */
public interface OnCallBackListener {
    void callBack();
}
