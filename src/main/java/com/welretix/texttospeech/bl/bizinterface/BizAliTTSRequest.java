/*
 * Synthesizes speech by posting a JSON body to the speech gateway and passing back the MP3 bytes.
 * requestSycn blocks its calling thread through OkHttp's execute, so it should not run on the
 * Android main thread, which rejects network I/O. The outcome is decided by the response
 * Content-Type, and exceptions are also reported through the listener.
 */
package com.welretix.texttospeech.bl.bizinterface;

import com.welretix.texttospeech.common.config.ServerSetting;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.bl.interfaces.BizSycnCallBackListener;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description: 阿里音库合成
 */
public class BizAliTTSRequest {

    Context mContext;

    public BizAliTTSRequest(Context context) {
        this.mContext = context;
    }

    /**
     * The token and appkey are forwarded as given and must be valid for the gateway, or its error
     * body comes back through onFailed.
     */
    public void requestSycn(String appkey, String token, String text, String voice, float speech_rate, BizSycnCallBackListener listener) {

        String url = ServerSetting.url("https://nls-gateway-cn-shanghai.aliyuncs.com/stream/v1/tts");

        JSONObject bodyParam = new JSONObject();

        bodyParam.put("appkey", appkey);

        bodyParam.put("text", text);

        bodyParam.put("token", token);

        bodyParam.put("format", "mp3");

        // The sample rate is fixed at 16000 Hz and is sent along with the fixed mp3 format.
        bodyParam.put("sample_rate", 16000);

        bodyParam.put("voice", voice);

        // The cast truncates the rate, so 50.9f becomes 50 and -0.5f becomes 0.
        bodyParam.put("speech_rate", (int) speech_rate);

        String body = bodyParam.toJSONString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);

        Request request = new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build();

        try {
            // A new client is built for each call, so no connection pool is reused between
            // requests.
            OkHttpClient httpClient = new OkHttpClient();
            Response r = httpClient.newCall(request).execute();
            // Only an exact "audio/mpeg" header counts as audio; anything else, such as a JSON
            // error body, is passed as text to onFailed.
            if ("audio/mpeg".equals(r.header("Content-Type"))) {
                listener.onSuccess(r.body().bytes());
            } else {
                listener.onFailed(r.body().string());
            }
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e.toString());
        }
    }
}
