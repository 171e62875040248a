/*
 * Confirms a share by showing a fixed note and two buttons, and reports the choice as an index
 * through OnItemsClickListener. The type given to setType decides the left button: for "cloud" it
 * reads as an MP3 export and reports 0, otherwise it is a cancel that only closes. The right
 * button always reports 1 and closes.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.my.widget.GradientView;

public class CheckShareDialog extends Dialog implements View.OnClickListener {

    TextView mTipTv;
    GradientView mSureTv;
    GradientView mCancleTv;

    Context context;
    String type;

    OnItemsClickListener onCallBackListener;

    /**
     * Must be called before the dialog is first shown, because onCreate calls type.equals.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setOnCallBackListener(OnItemsClickListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public CheckShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_share);
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT);

        mCancleTv = findViewById(R.id.m_cancle_tv);
        mSureTv = findViewById(R.id.m_sure_tv);
        mTipTv = findViewById(R.id.m_tip_tv);

        if (type.equals("cloud")) {
            mCancleTv.setText("导出MP3");
        } else {
            mCancleTv.setText("取消");
        }
        // Html.fromHtml renders the leading note label in red ahead of the plain text.
        mTipTv.setText(Html.fromHtml("<font color='#FF3333'>注：</font>下载音频文件直接选择 “导出mp3”按钮，下载音 频无需分享。"));
        mCancleTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                // Only the "cloud" type reports index 0; other types close without calling the
                // listener.
                if (type.equals("cloud")) {
                    onCallBackListener.onItemsClick(0);
                }
                dismiss();
                break;
            case R.id.m_sure_tv:
                onCallBackListener.onItemsClick(1);
                dismiss();
                break;
        }
    }

}
