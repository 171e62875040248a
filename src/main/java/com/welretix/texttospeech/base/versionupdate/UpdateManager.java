package com.welretix.texttospeech.base.versionupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Gets the new version of the app when the server says this one can no longer be used.
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the app's page in the phone's app market, where the new version is downloaded.
     */
    public void showDownloadDialog2() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "升级版本").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
