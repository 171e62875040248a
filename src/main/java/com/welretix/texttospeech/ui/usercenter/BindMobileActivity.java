/*
 * Binds a phone number to the signed-in account in two steps on one screen. The code button checks
 * the number, stores it in mobile and asks the server to text a code, which the callback keeps in
 * code. The bind button compares the typed code with that stored value on the device, then sends
 * the bind request with mobile and the type extra. Any other click closes the screen.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizBindMobileRequest;
import com.welretix.texttospeech.bl.bizinterface.BizSMSRequest;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.ui.main.BaseActivity;

/**
 * Binds a phone to the account that just signed in through WeChat (extra "type"): an SMS code is
 * asked for (1057) and checked here, then the phone is bound (1066) and the user saved.
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEt;
    private EditText mCodeEt;
    /**
     * Set from the phone field on each code request, before the format check; the bind request
     * sends this value rather than reading the field again.
     */
    private String mobile;
    /**
     * The code returned by the SMS request; null until one succeeds, and each later success
     * replaces it.
     */
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("绑定手机");
        mPhoneEt = findViewById(R.id.m_phone_et);
        mCodeEt = findViewById(R.id.m_code_et);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_code_tv).setOnClickListener(this);
        findViewById(R.id.m_bind_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_code_tv) {
            mobile = mPhoneEt.getText().toString();
            if (!CommonUtils.isMobile(mobile)) {
                ToastUtil.show(this, "手机号格式不正确!");
                return;
            }
            new BizSMSRequest(this).start(new BizCallBackListener() {
                @Override
                public void onSuccess(String smsCode) {
                    code = smsCode;
                    ToastUtil.show(BindMobileActivity.this, "验证码已发送!");
                }

                @Override
                public void onFailed(String error) {
                    ToastUtil.show(BindMobileActivity.this, error);
                }
            }, mobile);
        } else if (id == R.id.m_bind_tv) {
            // Binding waits until a code has arrived and the typed code matches it exactly,
            // untrimmed.
            if (TextUtils.isEmpty(code) || !code.equals(mCodeEt.getText().toString())) {
                ToastUtil.show(this, "验证码不正确!");
                return;
            }
            showProgress("正在绑定...");
            new BizBindMobileRequest(this).start(new BizBindMobileRequest.BizBindMobileListener() {
                @Override
                public void onSuccess(String msg) {
                    // On success the user is saved and a userinfo refresh is posted before
                    // progress closes and the screen finishes.
                    UserBizInfo.instance(BindMobileActivity.this).saveToFile();
                    RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                    dismissProgress();
                    ToastUtil.show(BindMobileActivity.this, msg);
                    finish();
                }

                @Override
                public void onFailed(String msg) {
                    // A failed bind leaves the screen open, and the stored code can be used again.
                    dismissProgress();
                    ToastUtil.show(BindMobileActivity.this, msg);
                }
            }, mobile, getIntent().getStringExtra("type"));
        } else {
            finish();
        }
    }
}
