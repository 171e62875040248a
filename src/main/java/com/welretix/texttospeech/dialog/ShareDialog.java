/*
 * A bottom sheet whose layout is inflated in onCreate, after which ButterKnife.bind is called on
 * the dialog. onViewClicked handles a tapped option by view id: WeChat, Moments and QQ go through
 * ShareHelper as web links, the other options through the system chooser as plain text, and the
 * sheet closes after any tap. setData must be called before an option is tapped, because
 * onViewClicked reads the data's title, desc and shareUrl.
 */
package com.welretix.texttospeech.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.common.share.ShareHelper;

import butterknife.ButterKnife;

/**
 * The share sheet of a work's link: WeChat (chat or mini-program card), Moments, QQ or another
 * app. The link is the work's shareUrl, as the share server gave it.
 */
public class ShareDialog extends android.app.Dialog {
    LinearLayout mSmallLl;
    LinearLayout mCircleLl;
    LinearLayout mOtherLl;
    LinearLayout mCircle1Ll;
    LinearLayout layout;
    View view;

    private final Context context;
    /**
     * Must be set before onViewClicked runs; a null value there throws.
     */
    private TTSData data;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Size, position and animation are set after setContentView so the sheet spans the screen
        // width, sits at the bottom and animates with BottomAnimStyle.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomAnimStyle);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View v) {
        // A null or empty title falls back to the description, e.g. title "" with desc "Morning
        // news" shares "Morning news" as the title.
        String title = data.title != null && !data.title.isEmpty() ? data.title : data.desc;
        int id = v.getId();
        // Both ids send the same WeChat web share.
        if (id == R.id.m_small_ll || id == R.id.m_wechat_ll) {
            ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN, data.shareUrl, title, data.desc);
        } else if (id == R.id.m_circle_ll || id == R.id.m_circle1_ll) {
            ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, data.shareUrl, title, data.desc);
        } else if (id == R.id.m_qq_ll) {
            ShareHelper.getInstance(context).shareWeb(SHARE_MEDIA.QQ, data.shareUrl, title, data.desc);
        } else if (id == R.id.m_other_ll || id == R.id.m_other1_ll) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // The text is the title and the link on two lines, since a plain-text send carries no
            // separate title.
            send.putExtra(Intent.EXTRA_TEXT, title + "\n" + data.shareUrl);
            context.startActivity(Intent.createChooser(send, "分享到:"));
        }
        // Runs for any id, unknown ones included, so every tap closes the sheet.
        dismiss();
    }
}
