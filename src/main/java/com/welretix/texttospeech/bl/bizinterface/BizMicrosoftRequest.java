/*
 * Gets a speech token through the app server, then turns SSML into MP3 audio by posting it to the
 * URL ServerSetting.url builds from the Azure speech endpoint. requestToken sends request code
 * "1111" with the VIP tier and text length and passes the reply on untouched. requestSysn reads a
 * bearer token saved under "microsoft_token" and returns the audio bytes. It does not call
 * requestToken, so a token must already be saved under that key before synthesis.
 */
package com.welretix.texttospeech.bl.bizinterface;

import com.welretix.texttospeech.common.config.ServerSetting;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.BizSycnCallBackListener;
import com.my.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 微软
 */

public class BizMicrosoftRequest {

    Context mContext;

    public BizMicrosoftRequest(Context context) {
        mContext = context;
    }

    /**
     * Runs on the caller's thread and creates no thread of its own. The reply and failure text are
     * forwarded with no status check, so the caller must parse the result.
     */
    public void requestToken(final String text, final BizCallBackListener bizListener) {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (((VoiceConfig.getInstance(mContext)).getIsSVipVoicePerson())) {
            maps.put("viptype", "2");
        } else {
            maps.put("viptype", "1");
        }
        // textlength counts UTF-16 chars, so "你好ab" is sent as "4" and an emoji counts as 2. A
        // null text throws before any request is made.
        maps.put("textlength", text.length() + "");
        Gson gson = new Gson();
        HttpRequestUtil.httpRequest(mContext, "1111", gson.toJson(maps), new BizCallBackListener() {
                    @Override
                    public void onSuccess(String result) {
                        bizListener.onSuccess(result);
                    }

                    @Override
                    public void onFailed(String desc) {
                        bizListener.onFailed(desc);
                    }
                }
        );
    }

    /**
     * Every outcome reaches the listener from the new worker thread: onSuccess with the full body,
     * or onFailed with the network_error string for any exception.
     */
    public void requestSysn(final BizSycnCallBackListener listener, final String ssml) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(ServerSetting.url("https://chinaeast2.tts.speech.azure.cn/cognitiveservices/v1"));
                    connection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set. HttpURLConnection's default read timeout of
                    // 0 means no limit, so reading the body can wait indefinitely.
                    connection.setConnectTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    String token = (String) SPUtils.get(mContext, "microsoft_token", "");

                    connection.setRequestProperty("host", "chinaeast2.tts.speech.azure.cn");
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                    // This header makes the returned bytes 24 kHz mono MP3, so data can be written
                    // or played as an MP3 file.
                    connection.setRequestProperty("X-Microsoft-OutputFormat", "audio-24khz-48kbitrate-mono-mp3");
                    connection.setRequestProperty("Content-Type", "application/ssml+xml");
                    connection.setRequestProperty("User-Agent", "peiyinapp");

                    connection.connect();

                    // The SSML is written as UTF-8 to match the Content-Type. The writer is closed
                    // before reading so the request body is complete.
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(ssml);
                    writer.flush();
                    writer.close();

                    // A status of 400 or above makes getInputStream throw, so error replies end in
                    // onFailed and their body is never read.
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    byte[] data = outStream.toByteArray();
                    inputStream.close();
                    outStream.close();

                    listener.onSuccess(data);

                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
