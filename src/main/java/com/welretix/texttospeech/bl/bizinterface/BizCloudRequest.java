/*
 * Uploads, deletes and edits cloud copies of text-to-speech works. Each method serializes its
 * arguments with Gson and sends them with a fixed request code through
 * HttpRequestUtil.httpShareRequest on its own new thread. Replies follow a code-field contract:
 * 200 passes the raw reply to the listener, 100027 gives a fixed hint, and any other code gives
 * the server's message. Parse failures, transport failures and exceptions become the localized
 * network_error string. Only addCloud also records failure details through UmengUtil.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.my.utils.EmojiFilter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCloudRequest extends BizBaseRequest {

    /**
     * Stores the context in the inherited mContext field. The worker threads read it later for the
     * request and for error strings.
     */
    public BizCloudRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies 27 fields of a TTSData into a flat string map and sends it as request code 2001. The
     * data object is read on the worker thread, so edits the caller makes to it after this call
     * can end up in the upload.
     */
    public void addCloud(final TTSData data, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // Only title and text pass through EmojiFilter. Other free-text fields, such
                    // as description, are sent unfiltered.
                    param.put("title", EmojiFilter.filterEmoji(data.title));
                    param.put("text", EmojiFilter.filterEmoji(data.text));
                    // Appending an empty string turns each field into its string form. For an
                    // object field that is null, this sends the text null rather than omitting the
                    // key, unlike the fields put directly, which Gson drops when null.
                    param.put("fee", data.fee + "");
                    param.put("textInterval", data.textInterval + "");
                    param.put("textlength", data.textLength + "");
                    // Fields put without conversion are already strings. Some map keys differ from
                    // the field names: voiceName goes out as anchor, desc as description, and
                    // ossMp3Url as audiourl.
                    param.put("textVolumeRatio", data.textVolumeRatio);
                    param.put("lrcurl", data.ossLrcUrl);
                    param.put("afterTextTime", data.afterTextTime + "");

                    param.put("beforeTextTime", data.beforeTextTime + "");
                    param.put("musicurl", data.musicurl);
                    param.put("musicname", data.bgMusicName);
                    param.put("musicStartTime", data.musicStartTime);
                    param.put("musicEndTime", data.musicEndTime);
                    param.put("anchorid", data.anchorid);
                    param.put("anchorImgUrl", data.anchorImgUrl);
                    param.put("anchor", data.voiceName);
                    param.put("musicVolumeRatio", data.musicVolumeRatio);
                    param.put("anchorVolume", data.anchorVolume);
                    param.put("loopTime", data.loopTime + "");
                    param.put("speed", data.speed);
                    param.put("audiourl", data.ossMp3Url);
                    param.put("totaltime", data.totaltime);
                    param.put("description", data.desc);
                    param.put("loaclfilepath", data.loaclfilepath);
                    param.put("mBgmContinue", data.mBgmContinue + "");
                    param.put("volDec", data.volDec + "");
                    param.put("iconurl", data.iconurl);

                    HttpRequestUtil.httpShareRequest(mContext, "2001", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else {
                                    // Every non-200 reply, including 100027, is recorded under the
                                    // Click_Save event with the raw reply text before the listener
                                    // is told.
                                    UmengUtil.event(mContext, "Click_Save", "addCloud result==" + message);
                                    if (status.equals("100027")) {
                                        listener.onFailed("请检查权限或升级版本");

                                    } else {
                                        listener.onFailed(obj.getString("message"));

                                    }
                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            // Transport failures are recorded with their original text, which the
                            // listener itself never receives because it only gets network_error.
                            UmengUtil.event(mContext, "Click_Save", "addCloud info==" + message);
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    // This catch also covers a null data argument, since the first field access
                    // throws before any request is sent.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Deletes one cloud entry by id under request code 2003, with the standard reply handling and
     * no analytics.
     */
    public void deleteCloud(final String uploadId, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("id", uploadId);
                    HttpRequestUtil.httpShareRequest(mContext, "2003", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");

                                } else {
                                    listener.onFailed(obj.getString("message"));

                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }

    /**
     * Sends a caller-built map unchanged under request code 2002, so the caller decides every key.
     * The map is serialized on the worker thread, so it should not be modified after this call.
     */
    public void changeCloud(final HashMap<String, String> param, final BizCallBackListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null param map serializes to the JSON text null rather than to an empty
                    // object.
                    HttpRequestUtil.httpShareRequest(mContext, "2002", new Gson().toJson(param), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String message) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                String status = obj.getString("code");
                                if (status.equals("200")) {
                                    listener.onSuccess(message);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    listener.onFailed(obj.getString("message"));

                                }
                            } catch (JSONException e) {
                                listener.onFailed(mContext.getString(R.string.network_error));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(final String message) {
                            listener.onFailed(mContext.getString(R.string.network_error));
                        }
                    });
                } catch (final Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        });
        thread.start();
    }
}
