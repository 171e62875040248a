/*
 * Reuses ConfirmDialog's one-argument constructor, which hides the cancel button, so only the
 * confirm button shows; show() builds and displays one in a single call.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * A message with one button that closes it.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public static void show(Activity activity, String message) {
        // Skips a null or finishing Activity, since showing a dialog on a window that is going
        // away can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.show();
    }
}
