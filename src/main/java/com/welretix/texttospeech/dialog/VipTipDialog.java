/*
 * A prompt dialog with a caller-set title and tip. It either closes, or opens ChargeActivity with
 * index 0 and then dismisses.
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
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;

public class VipTipDialog extends Dialog implements View.OnClickListener{

    Context context;
    LinearLayout layout;
    TextView mTitleTv,mCancleTv,mPayTv,mTipTv;
    ImageView mCloseIv;
    String title;
    String tip;

    /**
     * Call this before the dialog is first shown. onCreate copies title and tip into the views
     * only once, so later calls do not update a dialog that has already been created.
     */
    public void setTipInfo(String title,String tip) {
        this.title = title;
        this.tip=tip;
    }

    public VipTipDialog(Context ctx) {
        super(ctx, R.style.DialogStyle);
        context = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_vip);
        // The window is the device width minus dip2px(80f), and its height wraps the content.
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context)- DisplayUtil.dip2px(80f),ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTv=findViewById(R.id.m_title_tv);
        mCloseIv=findViewById(R.id.m_close_iv);
        mTipTv=findViewById(R.id.m_tip_tv);
        mPayTv=findViewById(R.id.m_pay_tv);
        layout=findViewById(R.id.m_root_ll);
        // A null title or tip, from setTipInfo never being called, is passed to setText as is.
        mTitleTv.setText(title);
        mTipTv.setText(tip);
        mCloseIv.setOnClickListener(this);
        mPayTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_pay_tv) {
            // ChargeActivity is started from the stored context with the extra index set to 0, and
            // the dialog dismisses only after the start call.
            Intent mPayIntent=new Intent(context, ChargeActivity.class);
            mPayIntent.putExtra("index",0);
            context.startActivity(mPayIntent);
            dismiss();
        }
    }

}
