/*
 * Manages background-music lists. It fetches them from the backend through HttpRequestUtil, caches
 * each raw JSON response as a file under CommonConfig.getMusicPath(), and reads those files back.
 * User music uses request code 1019 and usermusic.data; online music uses request code 1018 and
 * onlinemusic.data. queryOnlineBgm chooses between the cached file and a network fetch by
 * comparing the version stored in VoiceConfig with the count from GrayControlManage. After a
 * successful fetch it saves the file, stores the new version and then notifies the listener.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.bl.bizinterface.model.BgmMusicResult;
import com.welretix.texttospeech.bl.bizinterface.model.UserMusicItems;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.my.utils.JSONHelper;
import com.my.utils.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BizBgMusic extends BizBaseRequest {

    /**
     * The cache file names are appended directly to CommonConfig.getMusicPath() without a
     * separator, so the full path is only correct if that value ends with one.
     */
    static final String UserMusicFileName = "usermusic.data";
    static final String OnlineMusicFileName = "onlinemusic.data";

    /**
     * Returns null when the cache file is missing or unreadable, or when JSONHelper yields null;
     * otherwise returns the parsed items.
     */
    public  UserMusicItems getUserBgmFromLocal(Context context) {
        String data = readData(context, UserMusicFileName);
        if(data != null) {
            UserMusicItems result = JSONHelper.parseObject(data, UserMusicItems.class);
            if(result != null)
                return result;
        }
        return null;
    }



    /**
     * Same as the user cache read but for the online list; returns null if the file is absent or
     * cannot be read.
     */
    public BgmMusicResult getOnlineBgmFromLocal(Context context) {
        String data = readData(context, OnlineMusicFileName);
        return data == null ? null : JSONHelper.parseObject(data, BgmMusicResult.class);
    }

    public void getUserBgmFromServer(Context context) {
        queryUserBgm(context);
    }

    private void queryUserBgm(final Context context) {
        try {
            // The request runs on the caller's thread and has no listener. Its only effect here is
            // rewriting usermusic.data on status 0, and transport failures are ignored.
            HttpRequestUtil.httpRequest(context, "1019", "", new BizCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Only a status of 0, compared ignoring case, replaces the cached file;
                        // any other status leaves the previous cache in place.
                        if(status.equalsIgnoreCase("0"))
                            saveData(result, UserMusicFileName);
                        UserMusicItems response = com.alibaba.fastjson.JSONObject.parseObject(result, UserMusicItems.class);
                        if(response.status.equalsIgnoreCase("0"))
                            ;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String msg) {

                }
            });
        } catch (Exception e) {
        }
    }

    public interface BizBgMusicListener {
        void onBizBgMusicSuccess(ArrayList<BgMusicItems> items);

        void onBizBgMusicFailed();
    }

    /**
     * Answers either from onlinemusic.data or from the server. With bForceUpdate false, the cache
     * is used only when the server count is zero or less or not above the local version, the file
     * exists and it parses. For example, local 3 with server 5 fetches, local 5 with server 5
     * reads the file, and server 0 reads the file. Every other case, including a null parse
     * result, falls through to the network request.
     */
    public void queryOnlineBgm(boolean bForceUpdate, BizBgMusicListener listener, Context context) {
        boolean bUpdate = false;
        int localVersion = VoiceConfig.getInstance(context).getBackgroundMusicVersion();
        int serverVersion = GrayControlManage.instance(context).getOnlineMusicCount();
        if(!bForceUpdate) {
            if(serverVersion <= 0 || serverVersion <= localVersion)
                bUpdate = false;
            else
                bUpdate = true;
        }
        else
            bUpdate = true;

        if(!bUpdate) {
            // A missing cache file forces a fetch even when the version numbers say the cache is
            // current.
            File file = new File(CommonConfig.getMusicPath() + OnlineMusicFileName);
            if(!file.exists())
                bUpdate = true;
        }

        if(!bUpdate) {
            String data = readData(context, OnlineMusicFileName);
            if(data != null) {
                BgmMusicResult musics = JSONHelper.parseObject(data, BgmMusicResult.class);
                if(musics != null) {
                    listener.onBizBgMusicSuccess(musics.items);
                    return;
                }
            }
        }

        // serverVersion is carried along so that the stored local version is advanced only after a
        // successful fetch.
        queryOnlineBgm(listener, context, serverVersion);
    }

    private void queryOnlineBgm(BizBgMusicListener listener, final Context context, final int serverVersion) {
        try {
            HttpRequestUtil.httpRequest(context, "1018", "", new BizCallBackListener() {
                @Override
                public void onSuccess(String result) {
                    // The response is parsed with fastjson. The file is written before the version
                    // is stored and before the listener is called, so a listener that reads the
                    // cache sees the new data.
                    BgmMusicResult response = com.alibaba.fastjson.JSONObject.parseObject(result, BgmMusicResult.class);
                    if(response.status.equalsIgnoreCase("0")) {
                        saveData(result, OnlineMusicFileName);
                        Logging.d("queryOnlineBgm", "result ok");
                        VoiceConfig.getInstance(context).setBackgroundMusicVersion(serverVersion);
                        listener.onBizBgMusicSuccess(response.items);
                    } else {
                        Logging.d("queryOnlineBgm", "no result");
                        listener.onBizBgMusicFailed();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // Transport errors reach onBizBgMusicFailed without touching the cache or the
                    // stored version.
                    listener.onBizBgMusicFailed();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown out of httpRequest itself are reported the same way as transport
            // failures.
            listener.onBizBgMusicFailed();
        }
    }


    /**
     * Replaces the named cache file with the UTF-8 bytes of result. An IOException is printed and
     * not rethrown, so callers cannot tell whether the write happened.
     */
    private void saveData(String result, String fileName) {
        try {
            File file = new File(CommonConfig.getMusicPath() + fileName);
            if(file.exists())
                file.delete();
            FileOutputStream output = new FileOutputStream(CommonConfig.getMusicPath() + fileName);
            try {
                output.write(result.getBytes("UTF-8"));
            } finally {
                // Closing in finally keeps a failed write from leaving the stream open.
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file as UTF-8 text in chunks of up to 1 MiB. Returns null when the file is
     * absent or an IOException occurs; the context argument is not used.
     */
    private String readData(Context context, String fileName) {
        File file = new File(CommonConfig.getMusicPath() + fileName);
        String result = null;
        if(file.exists()) {
            try {
                FileInputStream instream = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[1024*1024];

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    int length;
                    while((length = instream.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                    output.close();
                    // Decoding happens once, after all chunks are joined, so a multibyte character
                    // split across two reads is still decoded correctly.
                    result = new String(output.toByteArray(), "utf-8");
                } finally {
                    instream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }
}
