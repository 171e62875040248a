/*
 * Talks directly to a remote text-to-speech service over HttpURLConnection instead of going
 * through HttpRequestUtil, using a new thread for each call. requestToken posts a signed request
 * and delivers the raw JSON reply when its "code" is "200". requestSycn posts the text, voice and
 * speed together with fixed audio settings, sends the given token in a header, and delivers the
 * response bytes. Both methods write a JSON body, read the whole response, disconnect in a finally
 * block, and report any exception as the localized network error.
 */
package com.welretix.texttospeech.bl.bizinterface;

import com.welretix.texttospeech.common.config.ServerSetting;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.APPConfig;
import com.welretix.texttospeech.bl.common.MD5Util;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.BizSycnCallBackListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BizSbcSycnRequest extends BizBaseRequest {

    /**
     * This class's own context, used only to look up the network error string on failure.
     */
    Context mContext = null;

    public BizSbcSycnRequest(Context context) {
        mContext = context;
    }

    /**
     * 接口请求
     *
     * @param text
     * @param speed
     * @param voiceId
     * @param token
     */

    public void requestSycn(final BizSycnCallBackListener listener, final String text, final String speed, final String voiceId, final String token) {
        // All the steps below run on the new thread. The listener is called from that thread, with
        // the audio bytes on success or the error string on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ServerSetting.url("https://api.talkinggenie.com/aispeech/api/v1/ba/tts"));
                    JSONObject postBody = new JSONObject();
                    // The body nests two objects. tts carries the text, the voice id, the
                    // plain-text type and the speed; audio carries fixed output settings. All
                    // values are sent as JSON strings.
                    JSONObject tts = new JSONObject();
                    tts.put("text", text);
                    tts.put("voiceId", voiceId);
                    tts.put("textType", "text");
                    tts.put("speed", speed);
                    JSONObject audio = new JSONObject();
                    // Fixed output settings: mp3, 44100 Hz, 2 bytes per sample, one channel, high
                    // mp3 quality. Callers cannot change them.
                    audio.put("audioType", "mp3");
                    audio.put("sampleRate", "44100");
                    audio.put("sampleBytes", "2");
                    audio.put("channel", "1");
                    audio.put("mp3Quality", "high");
                    postBody.put("tts", tts);
                    postBody.put("audio", audio);
                    String postStr = postBody.toString();

                    HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
                    // Gives up if no connection is made within 20 * 1000 = 20,000 ms.
                    httpsURLConnection.setConnectTimeout(20 * 1000);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpsURLConnection.setRequestProperty("X-AISPEECH-PRODUCT-ID", "YOUR_PRODUCT_ID");
                    // The caller's token goes in this header. It is not checked here, so an empty
                    // or expired token shows up only as a failed response.
                    httpsURLConnection.setRequestProperty("X-AISPEECH-TOKEN", token);
                    httpsURLConnection.connect();

                    byte[] voiceBuffer;
                    try {
                        // The body is written as UTF-8, so non-ASCII text such as Chinese arrives
                        // intact. Closing the writer completes the request body before the
                        // response is read.
                        OutputStreamWriter out = new OutputStreamWriter(httpsURLConnection.getOutputStream(), "UTF-8");
                        try {
                            out.write(postStr);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        // For an HTTP error status, getInputStream throws. The exception lands in
                        // the outer catch and is reported as the network error.
                        InputStream inputStream = httpsURLConnection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            byte[] buffer = new byte[1024];
                            int len;
                            // Copies the response at most 1024 bytes per read until read returns
                            // -1; a 2500-byte reply, for example, needs at least three reads.
                            while ((len = inputStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                        } finally {
                            inputStream.close();
                        }
                        // 生成的音频文件数据
                        voiceBuffer = baos.toByteArray();
                        baos.close();
                    } finally {
                        // Disconnect runs even when writing or reading fails, before the exception
                        // reaches the outer catch.
                        httpsURLConnection.disconnect();
                    }

                    // The bytes are delivered without checking their content, so any body returned
                    // with a success status is treated as audio.
                    listener.onSuccess(voiceBuffer);

                } catch (Exception e) {
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * 接口请求
     */
    public void requestToken(final BizCallBackListener listener) {
        // Runs on its own thread and reports through the plain string listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ServerSetting.url("https://api.talkinggenie.com/api/v2/public/authToken"));
                    JSONObject postBody = new JSONObject();
                    postBody.put("productId", "YOUR_PRODUCT_ID");
                    postBody.put("publicKey", "YOUR_PUBLIC_KEY");
                    // The timestamp is the device clock shifted by APPConfig.diffTime; 1,000,000
                    // ms plus a diffTime of 500, for example, gives 1,000,500. The same value is
                    // both sent and signed.
                    long timeStamp = System.currentTimeMillis() + APPConfig.diffTime;
                    postBody.put("timeStamp", timeStamp);
                    // The signature is MD5Util.encrypt over the public key, product id, timestamp
                    // and secret key, concatenated in that order, with the timestamp in decimal
                    // form.
                    postBody.put("sign", MD5Util.encrypt("YOUR_PUBLIC_KEY" + "YOUR_PRODUCT_ID" + timeStamp + "YOUR_SECRET_KEY"));
                    String postStr = postBody.toString();

                    HttpURLConnection httpsURLConnection = (HttpURLConnection) url.openConnection();
                    httpsURLConnection.setConnectTimeout(20 * 1000);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpsURLConnection.connect();

                    String result = "";
                    try {
                        OutputStreamWriter out = new OutputStreamWriter(httpsURLConnection.getOutputStream(), "UTF-8");
                        try {
                            out.write(postStr);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        InputStream inputStream = httpsURLConnection.getInputStream();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        try {
                            String line = "";

                            // readLine drops line breaks, so the lines are joined without them.
                            // This makes no difference to a JSON reply.
                            while ((line = reader.readLine()) != null) {
                                result = result + line;
                            }
                        } finally {
                            reader.close();
                        }
                    } finally {
                        httpsURLConnection.disconnect();
                    }

                    // Parsing happens after disconnect. A non-JSON reply or a missing "code"
                    // throws into the catch and becomes the network error.
                    JSONObject jsonObject = new JSONObject(result);
                    // Code "200" delivers the full raw JSON, not just a token, so the caller must
                    // extract what it needs. Any other code reports the server's "msg" text.
                    if (jsonObject.getString("code").equals("200"))
                        listener.onSuccess(result);
                    else
                        listener.onFailed(jsonObject.getString("msg"));

                } catch (Exception e) {
                    // Connection, I/O and JSON failures are all reported the same way.
                    listener.onFailed(mContext.getString(R.string.network_error));
                }
            }
        }).start();
    }

}
