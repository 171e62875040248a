/*
 * Dialog that offers two routes into RealPayActivity for a given RealInfo: one marks it as an
 * audition, the other as a direct payment. Callers must call setRealInfo and setOnCallBackListener
 * before the user taps either button, since onClick uses both directly.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.bl.interfaces.OnCallBackListener;
import com.welretix.texttospeech.ui.real.RealPayActivity;

public class AuditionDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView mCancleTv, mSureTv,mHelpTv;
    OnCallBackListener onCallBackListener;

    RealInfo realInfo;

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setRealInfo(RealInfo realInfo) {
        this.realInfo = realInfo;
    }

    public AuditionDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audition);
        // Width is the screen width less 80dp; height wraps the content.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        mSureTv = (TextView) findViewById(R.id.m_sure_tv);
        mCancleTv = (TextView) findViewById(R.id.m_cancle_tv);
        mSureTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The cancel-labelled view leads to payment, with isaudition "0" and type "pay". The
            // RealInfo object is changed in place before it goes into the intent, so the caller's
            // object keeps the new flag.
            case R.id.m_cancle_tv:
                realInfo.isaudition = "0";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "pay");
                intent.putExtra("realInfo",realInfo);
                context.startActivity(intent);
                onCallBackListener.callBack();
                dismiss();
                break;
            // The confirm view leads to the audition route, with isaudition "1" and type
            // "audition"; the activity starts, the listener is told, then the dialog closes.
            case R.id.m_sure_tv:
                realInfo.isaudition = "1";
                intent.setClass(context, RealPayActivity.class);
                intent.putExtra("type", "audition");
                intent.putExtra("realInfo",realInfo);
                context.startActivity(intent);
                onCallBackListener.callBack();
                dismiss();
                break;
        }

    }
}
