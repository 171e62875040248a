package com.welretix.texttospeech.player.util;

/** The end of an export that was asked for: the file was written, or the export was given up. */
public interface ExportCallback {
    void onSuccess();

    void onCancel();
}
