package com.welretix.texttospeech.dialog;

import android.content.Context;

import com.welretix.texttospeech.common.callback.DialogCallback;

/**
 * Offers to upload and share a work ("cloud") or a collection ("works"). The callback gets 1 when
 * the user goes ahead, 0 when not.
 */
public class ActionDialog extends ConfirmDialog {

    public ActionDialog(Context context) {
        super(context);
        setCaption("分享");
        setNegativeButton("取消", null);
        setPositiveButton("上传并分享", 0, 0, null);
    }

    public void setSource(String source) {
        setMessage("works".equals(source) ? "作品集将上传到云端后分享到微信，是否继续？" : "作品将上传到云端后分享到微信，是否继续？");
    }

    public void setCallback(final DialogCallback callback) {
        setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                callback.onSelected(1);
            }

            @Override
            public void onCancel() {
                callback.onSelected(0);
            }
        });
    }
}
