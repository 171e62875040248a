package com.welretix.texttospeech.dialog;

import android.content.Context;

import com.welretix.texttospeech.common.dialogs.CommonUtils;

/**
 * Tells the user what a step needs before it can go on. Type 1: signing in, with a button to the
 * login screen.
 */
public class PromptDialog extends ConfirmDialog {
    public static final int TYPE_LOGIN = 1;

    public PromptDialog(Context context) {
        super(context);
    }

    public void setType(int type) {
        if (type == TYPE_LOGIN) {
            setCaption("提示");
            setMessage("登录后才能上传和分享作品");
            setNegativeButton("取消", null);
            setPositiveButton("去登录", 0, 0, null);
            setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm() {
                    CommonUtils.goToLogin(getContext());
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
}
