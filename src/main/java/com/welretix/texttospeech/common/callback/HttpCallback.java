package com.welretix.texttospeech.common.callback;

import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

/**
 * Result of a request: onSuccess with the answer, or a failure. A failure with a code and a
 * message is passed on to onFailed(message) unless the callback handles it itself.
 */
public interface HttpCallback extends BizCallBackListener {
    void onSuccess(String data);

    default void onFailed(String error) {
    }

    default void onFailed(String code, String message) {
        onFailed(message);
    }
}
