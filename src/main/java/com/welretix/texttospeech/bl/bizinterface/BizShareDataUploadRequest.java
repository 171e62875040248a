/*
 * Uploads the details of a recording with request code "1015" on a background thread and turns the
 * server's new record ID into a share link. The details are the mp3 and lrc URLs, title,
 * description, text length, voice name, background music, creator and total time. The two int
 * arguments are sent as decimal strings. On status "0", the link is built from GrayControlManage's
 * share prefix plus "?id=" and the returned "ID". All other outcomes become messages for onFailed.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传语音内容到服务器
 */

public class BizShareDataUploadRequest extends BizBaseRequest {

    /**
     * Context used both for the network error string and for looking up the share URL prefix.
     */
    Context mContext = null;

    public BizShareDataUploadRequest(Context context) {
        this.mContext = context;
    }

    /**
     * @param mp3url      mp3的Url
     * @param lrcUrl      lrc的Url
     * @param title       主标题
     * @param desc        副标题（TTS文本）
     * @param textLength  TTS文本长度
     * @param voiceName   发音人名称
     * @param bgMusicName 背景音乐名称
     * @param creator     作者
     * @param totaltime   播放总时长
     * @param listener    回调
     */
    public void start(final String mp3url, final String lrcUrl, final String title, final String desc, final int textLength, final String voiceName, final String bgMusicName, final String creator, final int totaltime, final BizShareDataUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<>();
                    data.put("audiourl", mp3url);
                    data.put("lrcurl", lrcUrl);
                    data.put("title", title);
                    data.put("creator", creator);
                    // String.format with "%d" turns the int into decimal text, so 125 becomes
                    // "125". The server receives strings here, not JSON numbers.
                    data.put("totaltime", String.format("%d", totaltime));
                    data.put("description", desc);
                    data.put("voicename", voiceName);
                    data.put("bgmusic", bgMusicName);
                    data.put("textlength", String.format("%d", textLength));
                    HttpRequestUtil.httpRequest(mContext, "1015", new Gson().toJson(data), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String res) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                String code = jsonObject.getString("status");
                                if (code.equals("0")) {
                                    // The prefix is joined to the format string before %s is
                                    // filled in; prefix "P" and ID "42", for example, give
                                    // "P?id=42". A missing "ID" throws and becomes the network
                                    // error.
                                    listener.onSuccess(String.format(GrayControlManage.instance(mContext).getSharePrefixUrl() + "?id=%s", jsonObject.getString("ID")));
                                } else if (code.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(mContext.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Upstream failures are forwarded with their original text.
                            listener.onFailed(msg);

                        }
                    });
                } catch (Exception e) {
                    // Catches errors raised while building the body or starting the call.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();

    }

    /**
     * onSuccess receives the finished share URL, and onFailed a message for the user.
     */
    public interface BizShareDataUploadListener {
        void onSuccess(String shareUrl);

        void onFailed(String msg);
    }
}
