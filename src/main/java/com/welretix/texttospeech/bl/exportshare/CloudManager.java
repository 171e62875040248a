package com.welretix.texttospeech.bl.exportshare;

import android.content.Context;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.SPUtils;
import com.welretix.texttospeech.bl.bizinterface.BizCloudRequest;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.export.CloudRepository;

import java.util.HashMap;

/**
 * Keeps the cloud copies in step with the phone: a work's changed title, description and price
 * go to its uploaded copy (2002), and the collections list is fetched anew (1006).
 */
public class CloudManager {
    private static CloudManager mInstance;
    private Context mContext;

    public static synchronized CloudManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CloudManager();
        }
        mInstance.mContext = context;
        return mInstance;
    }

    public void changeCloud(TTSData data) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", data.uploadId + "");
        param.put("title", data.title);
        param.put("description", data.desc);
        param.put("fee", data.fee + "");
        new BizCloudRequest(mContext).changeCloud(param, new BizCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                RxBus.get().post("refresh", new RefreshEvent("updatacloud"));
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /** The collections list anew, kept by CloudRepository, which tells the pages ("loadworks"). */
    public void loadWorksList() {
        SPUtils.put(mContext, "works_time", 0L);
        CloudRepository.getInstance(mContext).refreshWorksIfStale();
    }
}
