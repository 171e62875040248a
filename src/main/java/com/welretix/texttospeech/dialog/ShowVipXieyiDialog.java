/*
 * Shows a confirmation dialog built from dialog_vip_xieyi with three actions: close, confirm, and
 * open an agreement page. Butter Knife binds it in onCreate once the content view is set, and
 * every click arrives in onViewClicked, which picks the action by view id. The caller supplies the
 * confirm action through setBinder.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;

public class ShowVipXieyiDialog extends Dialog {

    /**
     * Confirm action. It is called without a null check, so setBinder must run before the confirm
     * view can be clicked.
     */
    ActionCallback binder;

    Context context;

    int mode;

    public ShowVipXieyiDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        // Must come after setContentView, since binding searches the inflated window for the
        // clickable views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m_cancle_iv, R.id.m_sure_tv, R.id.m_xieyi_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // The callback runs before dismiss.
                binder.onConfirm();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // Casts the stored context to Activity, so this action needs the dialog to have
                // been built with an Activity.
                HelpActivity.start((Activity) context ,"会员协议" , ServerSetting.url("https://www.agreement-site.example/newapp/default/#/pages/agreement/agreement?app=语音合成助手&c=示例企业&type=py&abb=示例"));
                break;
        }
    }

    public void setBinder(ActionCallback binder) {
        this.binder = binder;
    }
}
