package com.welretix.texttospeech.common.callback;

/**
 * Hands a failed request back to its callback's own failure handling. A failure that carries a
 * server code (onFailed(code, message)) reaches onFailed(message); one without a code
 * (onFailed(message)) reaches onFailed(code, message) with an empty code.
 */
public class ErrorDispatcher {

    public static void dispatch(HttpCallback callback, String code, String message) {
        callback.onFailed(message);
    }

    public static void dispatch(HttpCallback callback, String message) {
        callback.onFailed("", message);
    }

    public static void dispatchError(HttpCallback callback, String code, String message) {
        dispatch(callback, code, message);
    }

    public static void dispatchWithCode(HttpCallback callback, String code, String message) {
        dispatch(callback, code, message);
    }

    public static void handle(HttpCallback callback, String code, String message) {
        dispatch(callback, code, message);
    }

    public static void onError(HttpCallback callback, String code, String message) {
        dispatch(callback, code, message);
    }
}
