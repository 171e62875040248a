package com.welretix.texttospeech.ui.main;

import android.Manifest;
import android.content.Intent;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.core.util.AppState;
import com.welretix.texttospeech.dialog.PrivacyStatementDialog;

import com.my.utils.SPUtils;

/**
 * The launcher. Until the user has agreed to the privacy statement for this version it shows
 * PrivacyStatementDialog: agreeing stores the consent and goes on, declining closes the app. Going
 * on runs MyApplication.initApp, then opens HomeActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        if ((boolean) SPUtils.get(this, "agree_permission", false)) {
            enterHome();
            return;
        }
        PrivacyStatementDialog dialog = new PrivacyStatementDialog(this);
        dialog.setCancelable(false);
        dialog.setCallback(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // MyApplication.onCreate compares "version" with the installed version and asks
                // again after an upgrade.
                SPUtils.put(SplashActivity.this, "agree_permission", true);
                SPUtils.put(SplashActivity.this, "version", CommonUtils.getVersionCode());
                AppState.privacyAgreed = true;
                if (CommonUtils.hasPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    SPUtils.put(SplashActivity.this, "uminit", "1");
                }
                enterHome();
            }

            @Override
            public void onFailed(String error) {
                finish();
            }
        });
        dialog.show();
    }

    private void enterHome() {
        MyApplication.getInstance().initApp();
        // The server's switches are fetched again when the next screen starts.
        MyApplication.getInstance().setNeedsRefresh(true);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
