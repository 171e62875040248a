/*
 * A consent dialog that shows a fixed notice about the data the app collects, with two titles in
 * it styled as links, and reports the user's choice to a BizCallBackListener. Agree calls
 * onSuccess and cancel calls onFailed, each with an empty string, and both then close the dialog.
 * The link spans open HelpActivity with the privacy-policy or user-terms page and cast the stored
 * context to Activity, so the dialog has to be created with an Activity. The listener must be set
 * before either button is tapped.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class StatementDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView mContentTv;
    TextView mSureTv;
    TextView mCancleTv;
    BizCallBackListener onCallBackListener;
    ClickableSpan privatyClick = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startThis(((Activity) context), context.getString(R.string.app_name) + "隐私政策",
                    "http://www.voiceapp.example/app/default/privacy/privacy.html");
        }
    };
    ClickableSpan userClick = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startThis(((Activity) context), "用户服务条款",
                    "http://www.voiceapp.example/app/default/userstatement/user_statement.html");
        }
    };

    public void setOnCallBackListener(BizCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public StatementDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement1);
        // The window is as wide as the screen minus DisplayUtil.dip2px for 60 and three quarters
        // of the screen tall. For a screen 2400 pixels high that is 2400 * 3 / 4 = 1800 pixels.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 60), DisplayUtil.getScreenHeight(context) * 3 / 4);
        mContentTv = findViewById(R.id.m_content_tv);
        mSureTv = findViewById(R.id.m_sure_tv);
        mCancleTv = findViewById(R.id.m_cancle_tv);
        mSureTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        // LinkMovementMethod replaces this scrolling method at the end of onCreate. It extends
        // ScrollingMovementMethod, so the text keeps scrolling and the link spans also get their
        // clicks.
        mContentTv.setMovementMethod(new ScrollingMovementMethod());
        mContentTv.setScrollbarFadingEnabled(true);
        String content = "感谢您使用" + context.getString(R.string.app_name) + "软件。\n为了保证账号登录安全,我们会收集和使用下列相关信息:\n 1.存储-用于缓存发音人、作品、示例等数据，获取本地音乐相关信息。 \n" +
                "2.电话-用于获取IMEI、MAC地址等设备识别符以判断用户身份、用于帮助app统计用线上崩溃和机型信息。\n" +
                "3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "4.其它权限请查看隐私政策详情。\n" +
                "权限都会经过授权才会在对应服务中使用。\n" +
                " 我们将持续采取互联网行业通行的技术措施和数据安全保护措施,保护您的隐私和个人信息安全,我们会遵循隐私协议政策收集,使用信息,保证信息安全。\n\n" +
                "  您可通过阅读完整的《隐私政策》及《用户协议》了解详情。\n\n" +
                "如您已经充分阅读、理解并接受以上两份协议的内容,请您点击“同意”开始接受我们的服务";
        // Ranges cover the two agreement titles in the text above
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The offsets count characters from the start of content, which contains the app name, so
        // a longer or shorter name or any edit earlier in the text shifts the titles off these
        // spans. Each title is six characters long, with one character between them.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 279, 285, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privatyClick, 279, 285, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 286, 292, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userClick, 286, 292, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mContentTv.setText(style);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_cancle_tv) {
            onCallBackListener.onFailed("");
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            onCallBackListener.onSuccess("");
            dismiss();
        }
    }
}
