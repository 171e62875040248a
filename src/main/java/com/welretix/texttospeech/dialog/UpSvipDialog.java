/*
 * Shows the user's VIP days, VIP end time, SVIP days and upgrade months, all read from
 * VoiceConfig. It also shows the upgrade formula filled in with those numbers and its result.
 * Closing is the only action.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

public class UpSvipDialog extends Dialog implements View.OnClickListener {
    Context context;
    View mCloseIv;
    TextView mMethodTv;
    ImageView mVipIv;
    TextView mVipTimeTv;
    TextView mVipDaysTv;
    TextView mSVipDaysTv;
    TextView mUpMonthTv;

    public UpSvipDialog(Context ctx) {
        super(ctx, R.style.DialogTheme);
        context = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_up_svip);
        mVipDaysTv=findViewById(R.id.m_vip_days_tv);
        mVipTimeTv=findViewById(R.id.m_viptime_tv);
        mSVipDaysTv=findViewById(R.id.m_svip_days_tv);
        mUpMonthTv=findViewById(R.id.m_up_month_tv);
        mMethodTv=findViewById(R.id.m_method_tv);
        mCloseIv = findViewById(R.id.m_close_iv);
        mCloseIv.setOnClickListener(this);
        // Integer.parseInt throws NumberFormatException if the stored VIP or SVIP day count is not
        // a plain integer, so both values must be numeric before the dialog is shown.
        int upSvipDay=0;
        String vipDays=VoiceConfig.getInstance(context).getVipDays();
        String vipEndTime=VoiceConfig.getInstance(context).getVipEndTime();
        String sVipDays=VoiceConfig.getInstance(context).getSVipDays();
        String upSVipMonth=VoiceConfig.getInstance(context).getUpSVipMonth();
        mVipDaysTv.setText(vipDays);
        mVipTimeTv.setText("有效期："+vipEndTime);
        mSVipDaysTv.setText(sVipDays);
        mUpMonthTv.setText(upSVipMonth);
        // Integer division truncates. With vipDays 100 and sVipDays 12, (100+5-12)/31 = 93/31 = 3
        // months, and the text below spells out that same calculation as (100+5-12)/31=3个月.
        upSvipDay=(Integer.parseInt(vipDays)+5-Integer.parseInt(sVipDays))/31;
        mMethodTv.setText("("+vipDays+"+5-"+sVipDays+")/31="+upSvipDay+"个月");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_close_iv) {
            dismiss();
        }
    }
}
