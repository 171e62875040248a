/*
 * Holds the context shared by the request classes and builds the common JSON header fields from
 * the Appinfo and UserBizInfo singletons. getBase and getBase2 fill the same keys in the same
 * order. Each first initializes Appinfo when its sha1 is empty.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.welretix.texttospeech.Appinfo;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.my.utils.strings.StringUtil;

import org.json.JSONObject;

public class BizBaseRequest {
    /**
     * Set by subclass constructors. UserBizInfo.instance reads it inside both builders, so it
     * should be assigned before either builder runs.
     */
    public Context mContext;
    final static String URL = "https://biz.service.example/tts/";
    final static String SHARE_URL = "https://share.service.example/share/share";

    public JSONObject getBase() {
        JSONObject json = new JSONObject();

        try {
            // Appinfo.init runs only while sha1 is empty, so later calls reuse the values it has
            // already filled.
            if(StringUtil.isEmpty(Appinfo.getInstance().sha1))
                Appinfo.getInstance().init();
            json.put("sha1", Appinfo.getInstance().sha1);
            json.put("userid", UserBizInfo.instance(mContext).userid);
            json.put("sid", UserBizInfo.instance(mContext).sid);
            json.put("deviceid", UserBizInfo.instance(mContext).deviceId);
            json.put("osid", Appinfo.getInstance().osid);
            json.put("lg", Appinfo.getInstance().lg);
            json.put("df", Appinfo.getInstance().df);
            json.put("version", Appinfo.getInstance().version);
            json.put("ua", Appinfo.getInstance().ua);
            // ap and apiVersion are constant strings, sent with the same values on every call.
            json.put("ap", "wifi");
            json.put("apiVersion", "4");
        } catch (Exception e) {
        }

        // Any exception during filling is swallowed. The returned object may then hold only the
        // keys put before the failure; for example, it holds only sha1 if UserBizInfo.instance
        // throws.
        return json;
    }

    public JSONObject getBase2() {
        JSONObject json = new JSONObject();

        try {
            if(StringUtil.isEmpty(Appinfo.getInstance().sha1))
                Appinfo.getInstance().init();
            json.put("sha1", Appinfo.getInstance().sha1);
            json.put("userid", UserBizInfo.instance(mContext).userid);
            json.put("sid", UserBizInfo.instance(mContext).sid);
            json.put("deviceid", UserBizInfo.instance(mContext).deviceId);
            json.put("osid", Appinfo.getInstance().osid);
            json.put("lg", Appinfo.getInstance().lg);
            json.put("df", Appinfo.getInstance().df);
            json.put("version", Appinfo.getInstance().version);
            json.put("ua", Appinfo.getInstance().ua);
            json.put("ap", "wifi");
            json.put("apiVersion", "4");
        } catch (Exception e) {
        }

        return json;
    }

}
