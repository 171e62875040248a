/*
 * Keeps a category list in memory, backed by an encrypted file cache and fetched from the server
 * through BizWorksRequest. loadCateList picks the source: a newer server version or a cache older
 * than two hours forces a network fetch, otherwise an empty in-memory list is filled from the
 * file, or from the network when no file exists. readFileData and requestCate fall back on each
 * other, and each failed read deletes the file first, so the loop ends once the file is gone.
 * Callers trigger onRefresh and then read the result through loadData.
 */
package com.welretix.texttospeech.bl.version;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.bl.bizinterface.BizWorksRequest;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.Des4Util;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.my.utils.SPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CateManager extends BaseManager {
    private Context mContext;
    /**
     * Server-side category version from GrayControlManage; it is written as the local version
     * after a successful load.
     */
    private int servVer = 0;
    private int ver = 0;
    private String path;
    private List<CloudDetails> list = new ArrayList<>();
    private static CateManager mInstance;
    private static final String KEY = "cate_key";

    public CateManager(Context context) {
        this.mContext = context;
    }


    @Override
    public void onRefresh(String key) {
        loadCateList();
    }

    public static CateManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CateManager.class) {
                if (mInstance == null) {
                    mInstance = new CateManager(context);
                }
            }
        }
        return mInstance;
    }

    private void loadCateList() {
        path = CommonConfig.getCateFilePath();
        ver = VoiceConfig.getInstance(mContext).getCateVersion();
        servVer = GrayControlManage.instance(mContext).getCateVersion();
        File file = new File(path);

        // A newer server version invalidates the cache outright, whatever its age.
        if (servVer > ver) {
            file.delete();
            requestCate();
        } else {
            long time = (Long) SPUtils.get(mContext, "cate_time", 0L);

            // The cache lives 7200 seconds: a stamp of 1000 with now at 8201 gives 7201, so it
            // refetches. When the stamp was never stored it is 0, so the first run always
            // refetches.
            if (System.currentTimeMillis() / 1000 - time > 120 * 60) {
                if (file.exists()) {
                    file.delete();
                }
                requestCate();
            } else {
                if (list == null || list.size() == 0) {
                    if (file.exists()) {
                        readFileData(file);
                    } else {
                        requestCate();
                    }
                }
            }
        }
    }

    /**
     * Each line holds one encrypted JSON array. Lines are decrypted with KEY and parsed in turn,
     * so the list ends up holding the last line's content.
     */
    private void readFileData(File file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            while (line != null) {
                Gson mGson = new Gson();
                List<CloudDetails> cateList = mGson.fromJson(Des4Util.decrypt(line, KEY), new TypeToken<List<CloudDetails>>() {
                }.getType());
                // Assigned before the checks, so a null parse leaves list null until a refetch
                // succeeds.
                this.list = cateList;
                if (cateList == null) {
                    file.delete();
                    requestCate();
                    return;
                }
                // An empty array makes get(0) throw, and the catch turns that into the same
                // delete-and-refetch path. A first element that serializes to {} is treated as
                // unreadable.
                String json = mGson.toJson(cateList.get(0));
                if (json.equals("{}")) {
                    file.delete();
                    requestCate();
                    return;
                }
                line = bufferedReader.readLine();
            }
            VoiceConfig.getInstance(mContext).setCateVersion(servVer);
            inputStream.close();
        } catch (Exception e) {
            // Deleting first means the offline or failure fallback in requestCate finds no file
            // and stops instead of reading it again.
            file.delete();
            requestCate();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the live list, which can be empty or null until a load succeeds.
     */
    public List<CloudDetails> loadData() {
        return list;
    }

    private void requestCate() {
        if (CommonUtils.isHasNet(mContext)) {

            // Stamped before the request, so a failed fetch still starts a new two-hour window.
            SPUtils.put(mContext, "cate_time", System.currentTimeMillis() / 1000);
            BizWorksRequest request = new BizWorksRequest(mContext);
            request.worksCate(new BizCallBackListener() {
                @Override
                public void onSuccess(String msg) {
                    Gson gson = new Gson();
                    Data data = gson.fromJson(msg, Data.class);
                    list = data.data;
                    VoiceConfig.getInstance(mContext).setCateVersion(servVer);
                    FileUtil.saveFile(path, Des4Util.encrypt(gson.toJson(list), KEY), false);
                }

                @Override
                public void onFailed(String msg) {
                    File file = new File(path);
                    if (file.exists()) {
                        readFileData(file);
                    }
                }
            });
        } else {
            File file = new File(path);
            if (file.exists()) {
                readFileData(file);
            }
        }
    }
}
