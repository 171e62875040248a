/*
 * Offers four social share targets and a cancel button in a dialog sized to the screen width.
 * Callers store share data with setShareInfo before the dialog is first shown; onCreate then fills
 * in the app name and share description from resources when neither was given, and onClick sends
 * the share through ShareHelper for whichever platform was tapped. Cancel runs an optional
 * listener and dismisses, while share taps leave the dialog open. replaceOssHost is a standalone
 * static helper that rewrites storage URLs to the CDN host read from GrayControlManage.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.share.ShareHelper;
import toolkit.core.util.AudioFormats.FormatChecker;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareInviteDialog extends Dialog implements View.OnClickListener {
    Context context;
    LinearLayout wechatLayout;
    LinearLayout qqLayout;
    LinearLayout qzoneLayout;
    LinearLayout circleLayout;
    TextView cancelView;
    String title;
    String description;
    String url;
    String imageUrl;
    /**
     * Optional; onClick checks it for null, so leaving it unset makes cancel only dismiss.
     */
    private View.OnClickListener cancelListener;
    String appName;

    public ShareInviteDialog(Context context) {
        super(context, R.style.DialogStyle);


        this.context = context;
    }

    /**
     * Must run after setContentView, because findViewById looks views up in the inflated
     * dialog_share_invite layout; all five views route their clicks to this dialog's onClick.
     */
    private void bindViews() {
        wechatLayout = (LinearLayout) findViewById(R.id.m_wechat_ll);
        qqLayout = (LinearLayout) findViewById(R.id.m_qq_ll);
        circleLayout = (LinearLayout) findViewById(R.id.m_circle_ll);
        qzoneLayout = (LinearLayout) findViewById(R.id.m_qzone_ll);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    // Points OSS resource URLs at the configured CDN host.
    public static String replaceOssHost(String url) {
        // The CDN host is fetched on every call rather than cached in this class.
        String newHost = GrayControlManage.instance(MyApplication.getInstance()).getCdnUrl();
        // All three host forms map to the same new host; in the third form the bucket name is the
        // first path segment, so it is dropped along with the host and only the rest of the path
        // follows the new host. A URL matching none of the forms comes back unchanged.
        return url.replace("https://welretix.oss-cn-qingdao.aliyuncs.com", newHost)
                .replace("http://welretix.oss-cn-qingdao.aliyuncs.com", newHost)
                .replace("http://oss-cn-qingdao.aliyuncs.com/welretix", newHost);
    }

    @Override
    public void onClick(View v) {
        // When url is empty, the link is shared directly with appName plus its suffix
        // as the caption. Otherwise a web card is built from url, appName and description.
        switch (v.getId()) {
            // The four platform cases differ only in the SHARE_MEDIA constant, and none of them
            // dismisses the dialog, so the user can share to several targets in turn.
            case R.id.m_wechat_ll:
                if (FormatChecker.isEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrl(url, SHARE_MEDIA.WEIXIN, appName + FormatChecker.getShareSuffix());
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN, url, appName, description);
                }
                break;
            case R.id.m_qq_ll:
                if (FormatChecker.isEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrl(url, SHARE_MEDIA.QQ, appName + FormatChecker.getShareSuffix());
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QQ, url, appName, description);
                }
                break;
            case R.id.m_circle_ll:
                if (FormatChecker.isEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrl(url, SHARE_MEDIA.WEIXIN_CIRCLE, appName + FormatChecker.getShareSuffix());
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, url, appName, description);
                }
                break;
            case R.id.m_qzone_ll:
                if (FormatChecker.isEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrl(url, SHARE_MEDIA.QZONE, appName + FormatChecker.getShareSuffix());
                } else {
                    ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QZONE, url, appName, description);
                }
                break;
            // The listener runs before dismiss, so it sees the dialog while it is still showing.
            case R.id.m_cancle_tv:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_invite);
        // Width is the screen width minus 30 dp, and height wraps the content.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(30, context), WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();
        // Defaults apply only when both appName and description are null or empty, so a caller
        // that gives a description but no title keeps an empty appName. This runs once in
        // onCreate, so share info set after the first show never gets these defaults.
        if (appName == null || appName.isEmpty()) {
            if (description == null || description.isEmpty()) {
                appName = context.getString(R.string.app_name);
                description = context.getString(R.string.share_desc);
            }
        }
    }

    /**
     * The title argument is stored into appName, which onClick uses as the share title; the title
     * field is not written here.
     */
    public void setShareInfo(String title, String description, String url, String image) {
        this.appName = title;
        this.description = description;
        this.url = url;
        this.imageUrl = image;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
