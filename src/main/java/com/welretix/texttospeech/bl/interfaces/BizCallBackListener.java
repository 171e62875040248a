package com.welretix.texttospeech.bl.interfaces;

/**
 * Result of a server command or a long task: the answer text, or a failure message.
 */
public interface BizCallBackListener {
    void onSuccess(String result);

    void onFailed(String error);
}
