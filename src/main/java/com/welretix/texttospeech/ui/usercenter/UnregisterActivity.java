/*
 * Closes the account from a confirmation screen. Back finishes at once. The unregister view shows
 * a progress dialog and sends BizUserUnregisterRequest with the auth type, name, password and
 * union id held in UserBizInfo. Only when the server succeeds does LogoutApi sign the user out
 * locally, after which the server's message is shown and the screen closes. A failure in either
 * step hides the progress, shows the error and leaves the screen open for another try.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizUserUnregisterRequest;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.welretix.texttospeech.wxpay.LogoutApi;

/**
 * Deletes the signed-in account on the server (1037) with the credentials it signed in with, then
 * signs out on this device.
 */
public class UnregisterActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UnregisterActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("注销账号");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_unregister_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the unregister button, which here means the back icon, just closes
        // the screen.
        if (v.getId() != R.id.m_unregister_tv) {
            finish();
            return;
        }
        // The credentials come from the stored sign-in and are read before the request starts.
        UserBizInfo user = UserBizInfo.instance(this);
        showProgress("正在注销...");
        new BizUserUnregisterRequest(this).start(new BizUserUnregisterRequest.BizUserUnregisterListener() {
            @Override
            public void onSuccess(final String descinfo) {
                // Local logout runs only after the server deletion succeeds, so a server failure
                // leaves the user signed in on this device.
                LogoutApi.getInstance(UnregisterActivity.this).logout(new LogoutApi.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // On full success the user sees the server's descinfo, not a message from
                        // the logout step.
                        ToastUtil.show(UnregisterActivity.this, descinfo);
                        finish();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        // If the account was deleted but local logout fails, the screen stays open
                        // and shows the logout error.
                        dismissProgress();
                        ToastUtil.show(UnregisterActivity.this, errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(String errinfo) {
                dismissProgress();
                ToastUtil.show(UnregisterActivity.this, errinfo);
            }
        }, user.authType, user.authName, user.authPassword, user.authUnionid);
    }
}
