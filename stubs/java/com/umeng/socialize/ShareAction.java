package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

/**
 * Stand-in for Umeng share's ShareAction (not served; share is not rebuilt): it hands the content
 * to Android's share chooser as text, where the user picks the app (the chosen platform is kept
 * with the content as a hint).
 */
public class ShareAction {
    private final Activity activity;
    private UMMin media;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMMin media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (media != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, media.toText());
        }
        if (platform != null) {
            send.putExtra("share_media", platform.name());
        }
        activity.startActivity(Intent.createChooser(send, media == null ? null : media.getTitle()));
    }
}
