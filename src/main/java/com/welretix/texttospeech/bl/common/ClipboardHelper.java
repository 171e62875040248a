package com.welretix.texttospeech.bl.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard: copies text into it, and gives the text copied into it since the last copy
 * or paste, for the editor to paste.
 */
public class ClipboardHelper {
    private static ClipboardHelper instance;
    private final ClipboardManager mClipboard;
    private String mLastText;

    private ClipboardHelper(Context context) {
        mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void copyToClipBoard(String text) {
        mClipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        mLastText = text;
    }

    /** The clipboard's text when it is new since the last copy or paste, else null. */
    public String paste() {
        ClipData clip = mClipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString();
        if (text.isEmpty() || text.equals(mLastText)) {
            return null;
        }
        mLastText = text;
        return text;
    }
}
