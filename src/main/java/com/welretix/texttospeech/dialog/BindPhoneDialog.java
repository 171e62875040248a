/*
 * Lets the user bind a phone number. A click on the code view checks the typed number and asks
 * BizSMSRequest to send an SMS code. A click on the bind view compares the typed code with the one
 * that request returned, then calls BizUpdateUserInfoRequest. Request callbacks report through
 * mHandler, which shows toasts and starts a countdown driven by runnable reposting itself every
 * 1000 ms. The fields mobile and code link the two click paths, so binding can only succeed after
 * a code request has returned.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizSMSRequest;
import com.welretix.texttospeech.bl.bizinterface.BizUpdateUserInfoRequest;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.OnCallBackListener;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;

public class BindPhoneDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;
    TextView mCancleTv;
    TextView mBindTv;

    /**
     * Countdown length in seconds; leftTime counts down from it and is reset to it when the
     * countdown ends.
     */
    private final int LEFT_TIME = 60;
    private int leftTime;

    String status;
    String type;
    String mobile;
    String code;
    String verifyCode;

    private static final int MSG_SMS = 0;
    private static final int MSG_ERROR_SMS = 1;

    Context context;
    OnCallBackListener onCallBackListener;

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    /**
     * Request callbacks send messages here instead of touching views themselves. A no-argument
     * Handler uses the looper of the thread that built the dialog, so toasts and the countdown run
     * there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SMS:
                    ToastUtil.show(context, "验证码已发送!");
                    // The countdown starts only after a code was delivered, so the code view stays
                    // clickable after a failed request.
                    startLeftTime();
                    break;
                case MSG_ERROR_SMS:
                    String message = (String) msg.obj;
                    ToastUtil.show(context, message);
                    break;
            }

        }
    };


    public BindPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(80), LinearLayout.LayoutParams.WRAP_CONTENT);

        mPhoneEt = findViewById(R.id.m_phone_et);
        mCodeEt = findViewById(R.id.m_code_et);
        mCodeTv = findViewById(R.id.m_code_tv);
        mCancleTv = findViewById(R.id.m_cancle_tv);
        mBindTv = findViewById(R.id.m_bind_tv);

        mCodeTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mBindTv.setOnClickListener(this);

        leftTime = LEFT_TIME;
    }

    /**
     * Trace: startLeftTime shows 60s, and one second later this run drops leftTime to 59 and shows
     * it. When 0 has been shown, the next run makes leftTime -1, restores the plain label, resets
     * leftTime to 60 and makes the view clickable again, about 61 seconds after the start.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            leftTime--;
            if (leftTime >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(leftTime) + "s)");
                mCodeTv.setTextColor(context.getResources().getColor(R.color.third_txt));
                mHandler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                leftTime = LEFT_TIME;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(context.getResources().getColor(R.color.smssdk_getcode_textcolor_selector));
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_code_tv:
                // The number is captured here, at request time, so bind uses the number the code
                // was sent to even if the field is edited later.
                mobile = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(mobile)) {
                    ToastUtil.show(context, "请输入手机号!");
                    return;
                }
                if (!CommonUtils.isMobile(mobile)) {
                    ToastUtil.show(context, "手机号格式不正确!");
                } else {
                    requestSMS();
                }
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_bind_tv:
                verifyCode = mCodeEt.getText().toString();
                // mobile stays null until the code view has been clicked, and is empty if the
                // field was empty at that click.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(context, "请输入手机号!");
                } else if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(context, "请输入验证码!");
                } else if (!verifyCode.equals(code)) {
                    ToastUtil.show(context, "验证码不正确!");
                } else {
                    requestBindMobile();
                }
                break;
        }
    }


    /**
     * The new number goes into the UserBizInfo singleton before the request starts. oldTelephone
     * lets onFailed restore the previous value, and only onSuccess persists the change with
     * saveToFile.
     */
    private void requestBindMobile() {
        final String oldTelephone = UserBizInfo.instance(context).telephone;
        UserBizInfo.instance(context).telephone = mobile;
        new BizUpdateUserInfoRequest(context).start(new BizUpdateUserInfoRequest.BizUpdateUserInfoListener() {
            @Override
            public void onSuccess(String smsCode) {
                UserBizInfo.instance(context).saveToFile();
                // The caller is notified before the dialog closes.
                onCallBackListener.callBack();
                dismiss();
            }

            @Override
            public void onFailed(String errorMsg) {
                UserBizInfo.instance(context).telephone = oldTelephone;
                // Failures reuse MSG_ERROR_SMS, so the server's error text is shown as a toast
                // through mHandler.
                Message message = new Message();
                message.what = MSG_ERROR_SMS;
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void requestSMS() {
        new BizSMSRequest(context).start(new BizCallBackListener() {
            @Override
            public void onSuccess(String smsCode) {
                // This value is what onClick compares the typed code against; the toast and
                // countdown are left to mHandler.
                code = smsCode;
                mHandler.sendEmptyMessage(MSG_SMS);
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.what = MSG_ERROR_SMS;
                message.obj = error;
                mHandler.sendMessage(message);
            }
        }, mobile);
    }

    private void startLeftTime() {
        // Clicking stays disabled for the whole countdown, which blocks a second SMS request until
        // runnable re-enables it.
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(leftTime) + "s)");
        mCodeTv.setTextColor(context.getResources().getColor(R.color.third_txt));
        mHandler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null token removes every pending message and the reposting countdown runnable, so
        // nothing updates views after the dialog is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping goes through the same cleanup as dismissal.
        onDismiss(this);
    }

}
