/*
 * Shows a fixed, scrollable rules text for the invite reward program in a dialog narrower than the
 * screen, with a close icon. The text comes from an HTML string, so the percentages and reward
 * amounts appear in a highlight color and the br tags become line breaks. The close icon is the
 * only registered click, and it dismisses the dialog.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class RuleDialog extends Dialog implements View.OnClickListener {
    TextView mTipTv;
    ImageView mCloseIv;
    Context context;

    public RuleDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        // Width is the device width from DeviceInformation minus DisplayUtil.dip2px(80, context),
        // which leaves a side margin; height wraps the content. This is set after setContentView
        // so it applies to the created window.
        getWindow().setLayout(DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(80, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTipTv = (TextView) findViewById(R.id.m_tip_tv);
        mCloseIv = (ImageView) findViewById(R.id.m_close_iv);
        mCloseIv.setOnClickListener(this);
        // Lets the long text scroll inside the TextView once it is taller than the view.
        mTipTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Html.fromHtml turns the font tags into colored spans and the br tags into line breaks.
        mTipTv.setText(Html.fromHtml("1、分享培音软件给好友，好友在当日注册登陆后，可在用户中心-填写邀请码绑定您的邀请码，绑定成功后，好友在完成充值，你将获得充值金额的<font color='#F5455F'>30%</font>现金奖励。<br/>2、您邀请的好友将作为您的一级代理，一级代理推广注册的新用户作为您的二级代理，二级代理完成充值，你将获得充值金额的<font color='#F5455F'>10%</font>现金奖励。<br/>举例说明：<br/>  （1）水果店老板王先生通过二维码邀请了孙女士注册使用培音软件.<br/>  （2）孙女士注册登陆后填选邀请码绑定王先生作为推荐人，双方均获得<font color='#F5455F'>20金币</font>奖励。<br/>  （3）孙女士使用培音软件进行配音，开通了一个月VIP会员消费45元，作为邀请人王先生因此获得奖励45*0.3=13.5元<br/>  （4）孙女士通过分享培音网页至朋友圈，邀请到了好友张女士注册使用培音，双方获得20金币奖励<br/>  （5）张女士使用培音软件充值了10元的金币用于配音制作，作为直接邀请人的孙女士获得现金奖励3元，作为间接邀请人的水果店老板王先生获得现金奖励1元。<br/> 3、您可以邀请好友数上不封顶，邀请好友充值越多，您获得奖励越多，奖励金额不封顶。<br/> 4、一个用户对应唯一一个邀请码，同一台设备的邀请码不能相互关联。一旦发现虚假操作，将收回奖励。<br/> 5、若对此活动有任何疑问，可联系官方客服。本活动的最终解释权归本软件官方所有。"));
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
