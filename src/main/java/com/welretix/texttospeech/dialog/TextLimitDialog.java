/*
 * Compares the length of the given text with the limit from GrayControlManage to label the try
 * button. A try tap reports through OnCallBackListener.callBack, a pay tap opens ChargeActivity
 * with the extra "index" set to 1, and each of the three buttons closes the dialog. setText must
 * be called before the dialog is shown because onCreate reads text.length(), and the listener must
 * be set before a try tap.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.OnCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class TextLimitDialog extends Dialog implements View.OnClickListener {
    Context context;
    ImageView mCloseIv;
    TextView mTryTv;
    TextView mPayTv;
    LinearLayout layout;
    OnCallBackListener onCallBackListener;
    String text;

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextLimitDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_limit);
        // The window is as wide as the device minus DisplayUtil.dip2px for 80, and its height
        // wraps the content.
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseIv = findViewById(R.id.m_close_iv);
        mTryTv = findViewById(R.id.m_try_tv);
        mPayTv = findViewById(R.id.m_pay_tv);
        layout = findViewById(R.id.m_root_ll);
        int index = GrayControlManage.instance(context).getSvipTextLimit();
        // The comparison is strict: with a limit of 500, an 800-character text reads "试听500字",
        // while a text of 500 characters or fewer reads "去试听". The try button only calls back, so
        // the listener decides how much text to play.
        if (text.length() > index) {
            mTryTv.setText("试听" + index + "字");
        } else {
            mTryTv.setText("去试听");
        }
        mCloseIv.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
        mTryTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_try_tv) {
            onCallBackListener.callBack();
            dismiss();
        } else if (id == R.id.m_pay_tv) {
            Intent intent = new Intent(context, ChargeActivity.class);
            intent.putExtra("index", 1);
            context.startActivity(intent);
            dismiss();
        }

    }
}
