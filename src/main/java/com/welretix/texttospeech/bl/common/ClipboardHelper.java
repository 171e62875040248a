package com.welretix.texttospeech.bl.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the phone's clipboard.
 */
public class ClipboardHelper {
    private final ClipboardManager clipboard;

    private ClipboardHelper(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardHelper getInstance(Context context) {
        return new ClipboardHelper(context);
    }

    public void copyToClipBoard(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
