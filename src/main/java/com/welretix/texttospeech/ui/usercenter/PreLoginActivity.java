package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.welretix.texttospeech.wxapi.WxLogHelper;

/**
 * The sign-in choice the app shows when WeChat is installed: WeChat sign-in, or "其他方式登录" for
 * the e-mail sign-in (LoginActivity). WeChat sign-in sends the WeChat SDK's authorization request
 * through WxLogHelper (which asks to install WeChat when it is missing); the WeChat sign-in
 * service that would answer it is not part of this build.
 */
public class PreLoginActivity extends BaseActivity implements View.OnClickListener {

    public static void startThis(Activity activity) {
        activity.startActivity(new Intent(activity, PreLoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_login;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("登录");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_wx_login_tv).setOnClickListener(this);
        findViewById(R.id.m_other_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_wx_login_tv) {
            new WxLogHelper().startWxAuthorize(this);
        } else if (id == R.id.m_other_tv) {
            LoginActivity.startThis(this);
            finish();
        } else {
            finish();
        }
    }
}
