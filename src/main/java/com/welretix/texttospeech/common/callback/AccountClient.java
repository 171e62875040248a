/*
 * Logs a user in by sending the credentials as a JSON request from a new thread. On a status "0"
 * reply it copies the returned profile into the shared AccountManager instance, persists it and
 * registers the user id with the analytics calls. Results reach the caller through LoginCallback:
 * onSuccess gets the reply's descinfo, and onFailed gets a server message, a fixed text for status
 * "100027", or the network_error string when parsing or sending fails.
 */
package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.google.gson.Gson;
import toolkit.core.util.AudioFormats;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountClient extends BaseClient {
    /**
     * Stores the context in the field inherited from BaseClient; login reads it for string
     * resources, the AccountManager lookup and the request, so it must not be null.
     */
    public AccountClient(Context context) {
        this.context = context;
    }
    public interface LoginCallback {
        void onSuccess(String info);
        void onFailed(String error);
    }

    /**
     * Returns without waiting for the server; the three arguments are sent as the authtype,
     * authname and authpassword keys of one JSON object under request code "1004".
     */
    public void login(
            final LoginCallback callback,final String authType,final String authName,final String authPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("authtype", authType);
                    map.put("authname", authName);
                    map.put("authpassword", authPassword);
                    NetworkClient.request(context,"1004", new Gson().toJson(map), new HttpCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // getString throws JSONException when "status" is absent, which
                                // sends the flow to the network_error branch below.
                                String statusCode = json.getString("status");
                                if(statusCode.equals("0")){
                                    AccountManager.getInstance(context).userId = json.getString("userid");
                                    AccountManager.getInstance(context).uuid = json.getString("uuid");
                                    // When the returned uuid passes the phone-number check, it is
                                    // replaced by the device id from CommonUtils, so the stored
                                    // uuid is then not the server's value.
                                    if(AudioFormats.FormatChecker.isPhoneNumber(AccountManager.getInstance(context).uuid)){
                                        AccountManager.getInstance(context).uuid = CommonUtils.getDeviceId(context);
                                    }
                                    /**
                                     * 友盟 设置用户id
                                     */
                                    CryptographicUtils mCryptographicUtils=new CryptographicUtils();
                                    // Both this helper and MobclickAgent read userId back from
                                    // AccountManager, so userId must be assigned above before
                                    // these calls.
                                    mCryptographicUtils.setUserId(AccountManager.getInstance(context).userId,context);
                                    MobclickAgent.onProfileSignIn(AccountManager.getInstance(context).userId);
                                    AccountManager.getInstance(context).sid = json.getString("sid");
                                    AccountManager.getInstance(context).name = json.getString("name");
                                    // The server sends sex as a string; for example "1" is stored
                                    // as the int 1.
                                    AccountManager.getInstance(context).sex = Integer.parseInt(json.getString("sex"));
                                    AccountManager.getInstance(context).qq = json.getString("qq");
                                    AccountManager.getInstance(context).weixin = json.getString("weixin");
                                    AccountManager.getInstance(context).telephone = json.getString("telephone");
                                    AccountManager.getInstance(context).email = json.getString("email");
                                    AccountManager.getInstance(context).photo = json.getString("photo");
                                    // save runs only after every field is assigned; if any
                                    // getString above throws, fields already set stay in memory
                                    // unsaved and the caller gets onFailed. descinfo is read after
                                    // save, so a reply lacking it leaves the account saved yet
                                    // reports failure.
                                    AccountManager.getInstance(context).save();
                                    callback.onSuccess(json.getString("descinfo"));
                                }else if(statusCode.equals("100027")){
                                    // Status "100027" gets a fixed message asking the user to
                                    // check permissions or upgrade, instead of the server's
                                    // descinfo.
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(json.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String url, String params) {
                            // This failure variant does not call LoginCallback; it hands this
                            // handler, the url and the params to ErrorDispatcher.
                            ErrorDispatcher.dispatch(this,url, params);
                        }
                    });
                } catch (Exception e) {
                    // Catches anything thrown while building the map or calling
                    // NetworkClient.request and reports it as the network_error string.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
