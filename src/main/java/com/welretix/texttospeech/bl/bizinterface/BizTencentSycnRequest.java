/*
 * Sends one text-to-speech request to the cloud voice service on a new background thread and
 * returns the synthesized audio string through the listener. The request body holds the text,
 * session id, speed, voice type, language and some fixed audio settings. The authorization and
 * timestamp headers come from the caller and are sent exactly as given. The whole response is read
 * into one string, and the Audio field of its Response object goes to onSuccess. Any exception
 * along the way becomes onFailed with the localized network_error text.
 */
package com.welretix.texttospeech.bl.bizinterface;

import com.welretix.texttospeech.common.config.ServerSetting;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Keeps the Context only so the network_error string can be read when a request fails.
 */
public class BizTencentSycnRequest extends BizBaseRequest {Context mContext;
    public BizTencentSycnRequest(Context context) {
        mContext = context;
    }
    /**
     * Returns at once, and both listener callbacks run on the worker thread rather than the
     * caller's thread. SessionId is copied into the body, while timestamp and authcode become the
     * X-TC-Timestamp and Authorization headers without change.
     */
    public void start( final BizCallBackListener listener,final String text,final float speed,final int voiceType,final int language,final  String timestamp,final  String authcode,final  String SessionId) {
        new Thread(new Runnable() {
            public void run() {
                String responDesc = "";
                try {
                    //创建连接
                    URL url = new URL(ServerSetting.url("https://tts.tencentcloudapi.com"));
                    JSONObject mapParams = new JSONObject();
                    mapParams.put("Text",text);
                    mapParams.put("SessionId",SessionId);
                    mapParams.put("ModelType",1);
                    mapParams.put("Volume",1.5);
                    mapParams.put("Speed", CommonUtils.setFormat(speed));
                    mapParams.put("ProjectId",0);
                    mapParams.put("VoiceType",voiceType);
                    mapParams.put("PrimaryLanguage",language);
                    mapParams.put("SampleRate",16000);
                    mapParams.put("Codec","mp3");
                    // Android's JSONObject writes a forward slash as \/, so removing every
                    // backslash turns those back into plain slashes in the body that is sent.
                    String ReqContent=mapParams.toString().replaceAll("\\\\","");
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Only connecting has a limit here, 20 * 1000 ms = 20 s; no read timeout is
                    // set.
                    con.setConnectTimeout(20 * 1000);
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setRequestProperty("host","tts.tencentcloudapi.com");
                    con.setRequestProperty("Authorization",authcode);
                    con.setRequestProperty("X-TC-Action","TextToVoice");
                    con.setRequestProperty("X-TC-Timestamp",timestamp);
                    con.setRequestProperty("X-TC-Version","2019-08-23");
                    con.setRequestProperty("X-TC-Region","ap-shanghai");
                    con.connect();
                    //POST请求
                    OutputStreamWriter out = new OutputStreamWriter(
                            con.getOutputStream(), "UTF-8");
                    out.write(ReqContent);
                    out.flush();
                    //读取响应
                    InputStream abc = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(abc));
                    String lines;
                    // Lines are joined with no separator, which keeps the JSON valid because line
                    // breaks between JSON tokens are only whitespace.
                    while ((lines = reader.readLine()) != null) {
                        responDesc = responDesc + lines;
                    }
                    reader.close();
                    con.disconnect();
                    //处理返回信息
                    JSONObject resultJsonObj = new JSONObject(responDesc);
                    // If Response has no Audio key, getString throws a JSONException and the catch
                    // reports network_error.
                    JSONObject result =resultJsonObj.getJSONObject("Response");
                    listener.onSuccess(result.getString("Audio"));
                } catch (Exception ex) {
                    // URL, network, HTTP status and JSON failures all give the same message, and
                    // the exception itself is dropped.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
