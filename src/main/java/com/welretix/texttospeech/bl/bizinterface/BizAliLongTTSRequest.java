package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.common.config.ServerSetting;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description: 阿里长文本语音合成: the text goes to the async TTS service as a task, whose state is
 * asked every second until it gives the address of the MP3. Runs on the caller's thread.
 */
public class BizAliLongTTSRequest {
    private static final String URL = "https://nls-gateway.cn-shanghai.aliyuncs.com/rest/v1/tts/async";
    private static final int MAX_POLLS = 60;

    Context mContext;

    public BizAliLongTTSRequest(Context context) {
        this.mContext = context;
    }

    public void requestSycn(String appkey, String token, String text, String voice, String speechRate, BizCallBackListener listener) {
        JSONObject header = new JSONObject();
        header.put("appkey", appkey);
        header.put("token", token);
        JSONObject tts = new JSONObject();
        tts.put("voice", voice);
        tts.put("sample_rate", 16000);
        tts.put("format", "mp3");
        tts.put("text", text);
        tts.put("speech_rate", Integer.parseInt(speechRate));
        JSONObject payload = new JSONObject();
        payload.put("tts_request", tts);
        payload.put("enable_notify", false);
        JSONObject context = new JSONObject();
        context.put("device_id", CommonUtils.getDeviceId(mContext));
        JSONObject body = new JSONObject();
        body.put("header", header);
        body.put("payload", payload);
        body.put("context", context);

        OkHttpClient client = new OkHttpClient();
        try {
            Request post = new Request.Builder().url(ServerSetting.url(URL))
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
            JSONObject reply = call(client, post);
            if (reply.getIntValue("status") != 200) {
                listener.onFailed(reply.getString("error_message"));
                return;
            }
            String taskId = reply.getJSONObject("data").getString("task_id");
            String query = ServerSetting.url(URL) + "?appkey=" + appkey + "&task_id=" + taskId + "&token=" + token;
            for (int i = 0; i < MAX_POLLS; i++) {
                JSONObject state = call(client, new Request.Builder().url(query).build());
                if (state.getIntValue("status") != 200) {
                    listener.onFailed(state.getString("error_message"));
                    return;
                }
                String address = state.getJSONObject("data").getString("audio_address");
                if (address != null && !address.isEmpty()) {
                    listener.onSuccess(address);
                    return;
                }
                Thread.sleep(1000);
            }
            listener.onFailed("合成超时");
        } catch (Exception e) {
            listener.onFailed(e.getMessage());
        }
    }

    private static JSONObject call(OkHttpClient client, Request request) throws Exception {
        try (Response r = client.newCall(request).execute()) {
            return JSONObject.parseObject(r.body().string());
        }
    }
}
