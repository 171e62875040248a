/*
 * Gets an access token from the WeChat server API, then uses it to request either a URL link or a
 * QR-code image that opens the mini program page pages/index/index for the current user. Each
 * public method starts its own thread, posts JSON over HttpURLConnection, reads the reply and
 * reports to a listener on that worker thread, so callers that touch views must switch threads
 * themselves. start has to succeed first, because the string its onSuccess delivers is the access
 * token that generateUrlLink and getQRCode take. All three methods share mDisconnect, and any
 * exception is reported as the network_error string.
 */
package com.welretix.texttospeech.bl.bizinterface;

import com.welretix.texttospeech.common.config.ServerSetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BizWXGetUrlRequest extends BizBaseRequest {

    /**
     * Used to read the app id and secret from GrayControlManage, the user id from UserBizInfo, and
     * the network_error text passed to onFailed.
     */
    Context mContext;
    public BizWXGetUrlRequest(Context context) {
        mContext = context;
    }

    /**
     * Both methods have empty defaults, so an implementation can override only the one it needs;
     * getQRCode hands the decoded image to onSuccess.
     */
    public interface BizWXGetQRCodeCallBackListener{
        /**
         * 成功回调
         */
        default void onSuccess(Bitmap bitmap){}
        /**
         * 失败回调
         */
        default void onFailed(String str){}
    }

    /**
     * Read on the worker threads before every callback, and a callback is made only while it is
     * false; start sets it back to false, while generateUrlLink and getQRCode use whatever value
     * it already holds.
     */
    private Boolean mDisconnect = false;
    public void start(BizCallBackListener listener) {
        mDisconnect = false;
        Thread threadSendData = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try { //获取Token
                    // The app id and secret are placed in the query string, and the address passes
                    // through ServerSetting.url before the URL object is built.
                    URL url = new URL(ServerSetting.url("https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + GrayControlManage.instance(mContext).getMiniProgramAppId() + "&secret=" + GrayControlManage.instance(mContext).getMiniProgramSecret()));

                    con = (HttpURLConnection) url.openConnection();
                    // Limits only the connect phase, to 20000 ms (20 s); reading the reply uses
                    // the connection's default timeout.
                    con.setConnectTimeout(20000);
                    con.setRequestMethod("POST");//设置请求方式
                    con.setDoOutput(true);                                                  //使用 URL 连接进行输出
                    con.setDoInput(true);                                                   //使用 URL 连接进行输入
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();

                    //提交空请求体
                    OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                    // No bytes are written, so the POST goes out with an empty body; the token
                    // request needs only the query parameters.
                    out.flush();

                    //读取返回内容
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "", result = "";
                    // Lines are joined with no separator, so any line breaks in the reply are
                    // dropped; this does not affect parsing the JSON.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    con.disconnect();

                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when the reply has no access_token key, as in an error
                    // reply, so that case also reaches the catch block and ends in onFailed with
                    // network_error.
                    String accessToken = jsonObject.getString("access_token");
                    if(!mDisconnect && listener!=null) {
                        listener.onSuccess(accessToken);
                    }
                } catch (Exception e) {
                    if(!mDisconnect&& listener!=null) {
                        listener.onFailed(mContext.getString(R.string.network_error));
                    }
                } finally {
                    // Runs on every path, so the connection is released when an exception skips
                    // the disconnect inside the try block; after a success it is simply called a
                    // second time.
                    if (con != null) con.disconnect();
                }
            }
        });
        threadSendData.start();
    }

    public void generateUrlLink(String accessToken, BizCallBackListener listener) {
        Thread threadSendData = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // The token from start goes in the query string; an expired or empty token
                    // makes the reply lack url_link, which then fails at the getString below.
                    URL url = new URL(ServerSetting.url("https://api.weixin.qq.com/wxa/generate_urllink?access_token="+accessToken));
                    JSONObject obj = new JSONObject();
                    // The link targets pages/index/index with query userid=<current user id> in
                    // the release version; the expiry fields are sent as given: is_expire true,
                    // expire_type 1, expire_interval 30.
                    obj.put("path", "pages/index/index");
                    obj.put("query", "userid=" + UserBizInfo.instance(mContext).userid);
                    obj.put("env_version", "release");
                    obj.put("is_expire", true);
                    obj.put("expire_type", 1);
                    obj.put("expire_interval", 30);
                    String urlParameters = obj.toString();

                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(20000);
                    con.setRequestMethod("POST");//设置请求方式
                    con.setDoOutput(true);                                                  //使用 URL 连接进行输出
                    con.setDoInput(true);                                                   //使用 URL 连接进行输入
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();

                    //写入请求体
                    OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                    out.write(urlParameters);
                    out.flush();

                    //读取返回内容
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "", result = "";
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                    reader.close();
                    con.disconnect();

                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without url_link throws JSONException and is reported through
                    // onFailed, so onSuccess only ever receives an actual link string.
                    String urlLink = jsonObject.getString("url_link");
                    if(!mDisconnect && listener!=null) {
                        listener.onSuccess(urlLink);
                    }
                } catch (Exception e) {
                    if(!mDisconnect && listener!=null) {
                        listener.onFailed(mContext.getString(R.string.network_error));
                    }
                } finally {
                    if (con != null) con.disconnect();
                }
            }
        });
        threadSendData.start();
    }

    public void getQRCode(String accessToken, BizWXGetQRCodeCallBackListener listener) {
        Thread threadSendData = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(ServerSetting.url("https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token="+accessToken));
                    JSONObject obj = new JSONObject();
                    obj.put("page", "pages/index/index");
                    obj.put("env_version", "release");
                    obj.put("width", 280);
                    // The scene value carries the current user id, and width 280 sets the
                    // requested image size; the reply body is binary image data rather than JSON.
                    obj.put("scene", UserBizInfo.instance(mContext).userid);
                    String urlParameters = obj.toString();

                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(20000);
                    con.setRequestMethod("POST");//设置请求方式
                    con.setDoOutput(true);                                                  //使用 URL 连接进行输出
                    con.setDoInput(true);                                                   //使用 URL 连接进行输入
                    con.setRequestProperty("Content-Type", "application/json");
                    con.connect();

                    //写入请求体
                    OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                    out.write(urlParameters);
                    out.flush();

                    //读取返回内容
                    InputStream is = con.getInputStream();
                    // The body is decoded only if a listener will receive it.
                    // BitmapFactory.decodeStream returns null for a body that is not an image,
                    // such as a JSON error reply, which is then reported through onFailed.
                    if(!mDisconnect && listener!=null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        if (bitmap != null) listener.onSuccess(bitmap);
                        else listener.onFailed(mContext.getString(R.string.network_error));
                    }
                    // Runs after the body has been decoded or skipped; when no listener will
                    // receive it, the stream is never read.
                    con.disconnect();
                } catch (Exception e) {
                    if(!mDisconnect && listener!=null) {
                        listener.onFailed(mContext.getString(R.string.network_error));
                    }
                } finally {
                    if (con != null) con.disconnect();
                }
            }
        });
        threadSendData.start();
    }

}
