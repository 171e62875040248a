package com.welretix.texttospeech.export;

import android.app.Activity;

import com.welretix.texttospeech.bl.exportshare.ShareVoiceDataManage;
import com.welretix.texttospeech.common.data.AudioItem;

/**
 * Shares cloud works and collections through the share server: a work is uploaded when it has
 * no stored audio yet and shared as a mini-program card (1003); a collection with its cover
 * (1005).
 */
public class ShareManager2 {
    private static ShareManager2 mInstance;
    private Activity mActivity;

    public static synchronized ShareManager2 getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new ShareManager2();
        }
        mInstance.mActivity = activity;
        return mInstance;
    }

    /** type "cloud" for one work, "works" for the works of a collection; index numbers the upload. */
    public void synthesizeAudio(AudioItem item, String type, int index, Activity activity) {
        ShareVoiceDataManage.instance(activity).shareWxSmall(ExportManager.toTTSData(activity, item), type, index, activity);
    }

    public void shareWorksAlias(Activity activity, String worksId, String iconUrl) {
        ShareVoiceDataManage.instance(activity).shareWorks(activity, worksId, iconUrl);
    }
}
