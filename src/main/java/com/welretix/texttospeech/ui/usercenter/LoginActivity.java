/*
 * A single onClick serves every button. The back, SMS-code, SMS-login and password-reminder
 * buttons each return inside the switch, and only login_btn and m_right_tv fall through to the
 * shared check that both the e-mail and the password are filled in. SMS sign-in takes two steps:
 * m_code_tv stores the checked phone with the returned code, and m_sms_login_tv compares the typed
 * code with that stored copy before it signs in with smsPhone. Every reply on the e-mail paths,
 * and a failed SMS sign-in, ends in done.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizForgetPasswordRequest;
import com.welretix.texttospeech.bl.bizinterface.BizSMSRequest;
import com.welretix.texttospeech.bl.bizinterface.BizUserLoginRequest;
import com.welretix.texttospeech.bl.bizinterface.BizUserRegisterRequest;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.usercenter.ThirdPartLogin;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * Signs in with a phone and the SMS code sent to it (1057, checked here, then 1096; a new phone
 * registers, and a first sign-in goes on to the profile), or with an e-mail account and password,
 * registers a new account, or has the password sent to the e-mail address. A successful sign-in or registration posts "login" and refreshes
 * the account's benefits, then closes the screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The account type sent with e-mail sign-in and registration.
     */
    private static final String AUTH_TYPE = "email";
    private EditText nameEt;
    private EditText passwordEt;
    private EditText phoneEt;
    private EditText smsEt;
    /**
     * The phone the last code was sent to; SMS sign-in uses this value, so changing the field
     * after asking for a code still signs in the first number.
     */
    private String smsPhone;
    /**
     * Null until a code request succeeds, and each later success replaces it.
     */
    private String smsCode;

    public static void startThis(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("登录");
        nameEt = findViewById(R.id.input_username);
        passwordEt = findViewById(R.id.m_code_et);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.m_right_tv).setOnClickListener(this);
        findViewById(R.id.m_method_tv).setOnClickListener(this);
        phoneEt = findViewById(R.id.m_phone_et);
        smsEt = findViewById(R.id.m_sms_et);
        findViewById(R.id.m_code_tv).setOnClickListener(this);
        findViewById(R.id.m_sms_login_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the e-mail paths use them.
        String name = nameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                return;
            case R.id.m_code_tv:
                final String phone = phoneEt.getText().toString().trim();
                if (!CommonUtils.isMobile(phone)) {
                    ToastUtil.show(this, "手机号格式不正确!");
                    return;
                }
                new BizSMSRequest(this).start(new BizCallBackListener() {
                    @Override
                    public void onSuccess(String code) {
                        // Phone and code are stored together on success, so they belong to the
                        // same request.
                        smsPhone = phone;
                        smsCode = code;
                        ToastUtil.show(LoginActivity.this, "验证码已发送!");
                    }

                    @Override
                    public void onFailed(String error) {
                        ToastUtil.show(LoginActivity.this, error);
                    }
                }, phone);
                return;
            case R.id.m_sms_login_tv:
                // The typed code is trimmed before comparing; a missing code is rejected like a
                // wrong one.
                if (smsCode == null || !smsCode.equals(smsEt.getText().toString().trim())) {
                    ToastUtil.show(this, "验证码不正确!");
                    return;
                }
                showProgress("正在登录...");
                ThirdPartLogin.instance(this).loginByPhone(smsPhone, new ThirdPartLogin.OnCallBackTwoResult() {
                    @Override
                    public void onSuccess() {
                        // A first sign-in also opens the profile screen; this success path
                        // finishes directly rather than going through done.
                        if (UserBizInfo.instance(LoginActivity.this).isFirstLogin) {
                            startActivity(new Intent(LoginActivity.this, UserInoComppleteActivity.class));
                        }
                        dismissProgress();
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        done(msg, false);
                    }
                });
                return;
            case R.id.m_method_tv:
                // Only the e-mail is needed for the password request.
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show(this, "请输入邮箱");
                    return;
                }
                showProgress("正在提交...");
                new BizForgetPasswordRequest(this).start(new BizForgetPasswordRequest.BizForgetPasswordListener() {
                    @Override
                    public void onSuccess(String msg) {
                        // Success and failure both only show the message, and the screen stays
                        // open.
                        done(msg, false);
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        done(errorMsg, false);
                    }
                }, name);
                return;
            default:
                break;
        }
        // Reached only by login_btn and m_right_tv.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
            ToastUtil.show(this, "请输入邮箱和密码");
            return;
        }
        if (v.getId() == R.id.login_btn) {
            showProgress("正在登录...");
            new BizUserLoginRequest(this).start(new BizUserLoginRequest.BizUserLoginListener() {
                @Override
                public void onSuccess(String descinfo) {
                    done(descinfo, true);
                }

                @Override
                public void onFailed(String errinfo) {
                    done(errinfo, false);
                }
            }, AUTH_TYPE, name, password);
        } else {
            // m_right_tv, the other button that falls through, registers with the same fields.
            showProgress("正在注册...");
            new BizUserRegisterRequest(this).start(new BizUserRegisterRequest.BizUserRegisterListener() {
                @Override
                public void onSuccess(String descinfo) {
                    done(descinfo, true);
                }

                @Override
                public void onFailed(String errinfo) {
                    done(errinfo, false);
                }
            }, AUTH_TYPE, name, password);
        }
    }

    /** Runs on the main thread: shows the server's message; a sign-in closes the screen. */
    private void done(final String msg, final boolean signedIn) {
        // Posts to the main thread before touching progress or views, as callers may run on any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                ToastUtil.show(LoginActivity.this, msg);
                if (signedIn) {
                    RxBus.get().post("refresh", new RefreshEvent("login"));
                    // Runs after the login event is posted and before the screen closes.
                    PayInfoManage.instance(LoginActivity.this).update("", null);
                    finish();
                }
            }
        });
    }
}
