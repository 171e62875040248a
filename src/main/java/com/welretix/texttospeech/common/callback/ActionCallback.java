package com.welretix.texttospeech.common.callback;

/**
 * A single action the user has agreed to, run by a dialog or a permission request. Callers
 * implement onAction; a dialog that reports a confirmation calls onConfirm, which runs the same
 * action.
 */
public interface ActionCallback {
    void onAction();

    default void onConfirm() {
        onAction();
    }
}
