/*
 * Full-width promo dialog whose main image opens ChargeActivity with index 1 and closes, while
 * either of the two close views only closes it.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;

public class SVipDialog extends Dialog implements View.OnClickListener {
    ImageView mVipIv;
    View mCancleIv, mCloseIv;
    Context context;

    public SVipDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_svip);
        // Set after setContentView, so the window spans the screen width instead of the width from
        // the style.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mVipIv = (ImageView) findViewById(R.id.m_vip_iv);
        mCloseIv = findViewById(R.id.m_close_iv);
        mCancleIv = findViewById(R.id.m_cancle_iv);

        mVipIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mCancleIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_vip_iv:
                //会员办理
                Intent intent = new Intent(context, ChargeActivity.class);
                // The charge screen gets index 1 here, while the pay prompt in PlayLoopDialog
                // sends 0.
                intent.putExtra("index", 1);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.m_close_iv:
            case R.id.m_cancle_iv:
                dismiss();
                break;
        }
    }
}
