/*
 * Lazily created singleton whose compareToVersion, only when MyApplication.isOpenChargeControl is
 * set, asks SamplesManager to refresh under key "text" and calls AnchorManager.instance();
 * otherwise it does nothing.
 */
package com.welretix.texttospeech.bl.version;

import android.content.Context;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.bl.tts.SamplesManager;

public class VersionManager {
    private Context mContext;
    private static VersionManager mInstance;

    private VersionManager(Context context) {
        this.mContext = context;
    }


    public static VersionManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VersionManager.class) {
                if (mInstance == null) {
                    mInstance = new VersionManager(context);
                }
            }
        }
        return mInstance;
    }

    public void compareToVersion() {

        // The flag is read on every call, so changing it changes what the next call does.
        if (MyApplication.isOpenChargeControl) {
            SamplesManager.instance().onRefresh("text");
            AnchorManager.instance();
        }
    }
}
