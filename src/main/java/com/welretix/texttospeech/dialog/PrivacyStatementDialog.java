/*
 * Shows a scrolling privacy consent dialog that explains which device permissions the app uses and
 * asks the user to agree. onCreate builds the text, colors the two agreement titles and makes each
 * tappable so it opens a web page through HelpActivity. The agree and cancel buttons report the
 * choice through the HttpCallback given to setCallback and then close the dialog.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class PrivacyStatementDialog extends Dialog implements View.OnClickListener {

    TextView contentView;
    TextView sureView;
    TextView cancelView;
    Context context;

    public PrivacyStatementDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);


        this.context = context;
    }
    HttpCallback callback;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_cancle_tv:
                // Cancel fires onFailed and agree fires onSuccess, both with an empty string, so
                // the caller tells the choice apart by which method runs, not by the argument.
                callback.onFailed("");
                dismiss();
                break;
            case R.id.m_sure_tv:
                callback.onSuccess("");
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement1);
        // Width is the screen width minus 60 dp and height is three quarters of the screen height,
        // so on a 1920-pixel-tall screen the dialog is 1440 pixels tall.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 60), DisplayUtil.getScreenHeight(context) * 3 / 4);
        contentView = (TextView) findViewById(R.id.m_content_tv);
        sureView = (TextView) findViewById(R.id.m_sure_tv);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // This is replaced below by LinkMovementMethod, which is itself a ScrollingMovementMethod,
        // so the long text still scrolls while the links also respond to taps.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setScrollbarFadingEnabled(true);
        // The app name is spliced into the first sentence, so the text length varies with the
        // app_name resource.
        String s = new String("感谢您使用"+context.getString(R.string.app_name)+"软件。\n"+
                "为了保证账号登录安全,我们会收集和使用下列相关信息:\n"+
                " 1.存储-用于缓存发音人、作品、示例等数据，获取本地音乐相关信息。 \n"+
                "2.电话-用于获取IMEI、MAC地址等设备识别符以判断用户身份、用于帮助app统计用线上崩溃和机型信息。\n"+
                "3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n"+"4.其它权限请查看隐私政策详情。\n"+
                "权限都会经过授权才会在对应服务中使用。\n"+
                " 我们将持续采取互联网行业通行的技术措施和数据安全保护措施,保护您的隐私和个人信息安全,我们会遵循隐私协议政策收集,使用信息,保证信息安全。\n" +
                "\n" +
                "  您可通过阅读完整的《隐私政策》及《用户协议》了解详情。\n" +
                "\n" +
                "如您已经充分阅读、理解并接受以上两份协议的内容,请您点击“同意”开始接受我们的服务");
        SpannableStringBuilder text = new SpannableStringBuilder(s);
        // These offsets are character indices into s, end exclusive. They are found from the
        // agreement titles, so the length of app_name does not move the colored, clickable ranges.
        int privacyStart = s.indexOf("《隐私政策》");
        int termsStart = s.indexOf("《用户协议》");
        // The length 6 is the title length including its two book-title brackets, so privacyStart
        // + 6 ends right after the closing bracket.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(privacySpan, privacyStart, privacyStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), termsStart, termsStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(termsSpan, termsStart, termsStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would still be drawn in color, but taps on
        // them would never reach their onClick.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(text);
    }
    /**
     * Opens the privacy policy page titled with the app name; the cast requires the dialog to be
     * built with an Activity context, otherwise a tap throws ClassCastException.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWebPage((Activity) context,context.getString(R.string.app_name)+"隐私政策",
                            "https://www.app.example/newapp/default/#/pages/privacy/xz/privacy?app=语音合成助手&c=示例企业&type=py&abb=示例&appid=YOUR_APP_ID");
        }
    };
    /**
     * Opens the user terms page under a fixed title and has the same Activity-context requirement
     * as privacySpan.
     */
    ClickableSpan termsSpan=new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.openWebPage((Activity) context,"用户服务条款",
                            "https://www.app.example/newapp/default/#/?app=语音合成助手&c=示例企业&type=py&abb=示例");

        }
    };
    /**
     * Must be called before show, because onClick calls the callback for both buttons.
     */
    public void setCallback(HttpCallback callback){
        this.callback=callback;
    }
}
