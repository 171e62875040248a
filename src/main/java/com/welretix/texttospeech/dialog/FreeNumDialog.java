/*
 * Shows a dialog with three buttons wired in onCreate. The charge button opens ChargeActivity. The
 * close button only dismisses. The VIP button launches a WeChat mini program through the open SDK,
 * with the target id and page path taken from GrayControlManage. Every branch dismisses the dialog
 * after acting.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import toolkit.common.util.text.FormatChecker;

public class FreeNumDialog extends Dialog implements View.OnClickListener {
    Context context;
    GradientView chargeView,vipView;
    View closeView;
    /**
     * Mini program id, read from GrayControlManage in onCreate, so it holds the value current when
     * the dialog was first created.
     */
    String wxUserName;

    public FreeNumDialog(@NonNull Context context) {
        super(context,R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing and leave the dialog
        // open.
        switch (v.getId()){
            case R.id.m_charge_tv:
                Intent intent = new Intent(context, ChargeActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_vip_tv:
                // A fresh API handle is created on each click and used only for this one request.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
                launchMiniProgramReq.userName = wxUserName; // 小程序原始id
                String path = GrayControlManage.instance(context).getShareVipSmallPath();     // 拉起小程序页面的路径
                // The page path is set only when the config returns a non-empty path; otherwise
                // the request carries no path.
                if (FormatChecker.isNotEmpty(path)){
                    launchMiniProgramReq.path =path;
                }
                // Always requests the release build of the mini program.
                launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(launchMiniProgramReq);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_num);
        vipView = findViewById(R.id.m_vip_tv);
        chargeView = findViewById(R.id.m_charge_tv);
        closeView = findViewById(R.id.m_close_iv);
        wxUserName = GrayControlManage.instance(context).getShareVipSmallId();
        vipView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        chargeView.setOnClickListener(this);
    }
}
