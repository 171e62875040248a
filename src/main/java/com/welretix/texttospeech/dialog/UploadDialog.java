/*
 * Fills a ConfirmDialog with fixed upload texts and shows both buttons; the null click listeners
 * keep ConfirmDialog's default handlers, so confirming closes the dialog and calls the callback,
 * while cancelling only closes it.
 */
package com.welretix.texttospeech.dialog;

import android.content.Context;

import com.welretix.texttospeech.common.callback.ActionCallback;

/**
 * Asks before works are uploaded to the cloud; the callback runs when the user agrees.
 */
public class UploadDialog extends ConfirmDialog {

    public UploadDialog(Context context) {
        super(context);
        setCaption("上传作品");
        setMessage("作品需要上传到云端后才能分享，是否上传？");
        setNegativeButton("取消", null);
        setPositiveButton("上传", 0, 0, null);
    }

    /**
     * Replaces any ConfirmListener set before; without this call, confirming only closes the
     * dialog.
     */
    public void setCallback(final ActionCallback callback) {
        setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                callback.onAction();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
