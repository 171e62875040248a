package com.welretix.texttospeech.bl.interfaces;

/**
 * Result of a synchronous synthesis request: the audio bytes, or a failure message.
 */
public interface BizSycnCallBackListener {
    void onSuccess(byte[] data);

    void onFailed(String error);
}
