package com.welretix.texttospeech.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welretix.texttospeech.bl.db.KeychainManage;

/**
 * Shares links and files through Android's share chooser. The platform the user tapped (WeChat,
 * QQ, ...) goes with the content as the "share_media" hint.
 */
public class ShareHelper {
    /** The type exported files are shared with. */
    public static final String MIME_TYPE = "audio/*";

    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    /** The helper for the signed-in account, for its coin balance. */
    public static ShareHelper getAccount(Context context) {
        return getInstance(context);
    }

    /** The account's coin balance as this device last knew it. */
    public String getCoinBalance() {
        return String.valueOf(KeychainManage.instance(context).getLocalCoinCount());
    }

    /** Shares a link with its caption. */
    public void shareUrl(String url, SHARE_MEDIA platform, String caption) {
        send(platform, caption, caption + "\n" + url);
    }

    /** Shares a web page as a card: its title, its description and its address. */
    public void shareWeb(SHARE_MEDIA platform, String url, String title, String description) {
        send(platform, title, description + "\n" + url);
    }

    private void send(SHARE_MEDIA platform, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra("share_media", platform.name());
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
