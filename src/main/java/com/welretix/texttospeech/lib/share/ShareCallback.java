package com.welretix.texttospeech.lib.share;

/**
 * The outcome of a paid share or export: ready once paid for, or cancelled.
 */
public interface ShareCallback {
    void onReady();

    void onCancel();
}
