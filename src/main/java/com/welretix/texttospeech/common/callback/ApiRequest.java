package com.welretix.texttospeech.common.callback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.welretix.texttospeech.bl.bizinterface.BizUpdateUserInfoRequest;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.common.account.AccountManager;

import toolkit.common.util.text.FormatChecker;

/**
 * Sends the profile typed into AccountManager (name, phone, WeChat; an empty one keeps the stored
 * value) to the server (1005) as the signed-in user's; on success the user is saved and handed back
 * as JSON (name, sid, userid, sex, qq, telephone, weixin, email, photo). The answer comes on the
 * main thread.
 */
public class ApiRequest {
    private final Context context;

    public interface Callback {
        void onSuccess(String data);

        void onFailed(String message);
    }

    public ApiRequest(Context context) {
        this.context = context;
    }

    public void execute(final Callback callback) {
        final UserBizInfo user = UserBizInfo.instance(context);
        AccountManager account = AccountManager.getInstance(context);
        if (FormatChecker.isNotEmpty(account.name)) user.name = account.name;
        if (FormatChecker.isNotEmpty(account.phone)) user.telephone = account.phone;
        if (FormatChecker.isNotEmpty(account.weixin)) user.weixin = account.weixin;
        new BizUpdateUserInfoRequest(context).start(new BizUpdateUserInfoRequest.BizUpdateUserInfoListener() {
            @Override
            public void onSuccess(String descinfo) {
                user.saveToFile();
                JSONObject data = new JSONObject();
                data.put("name", user.name);
                data.put("sid", user.sid);
                data.put("userid", user.userid);
                data.put("sex", String.valueOf(user.sex));
                data.put("qq", user.qq);
                data.put("telephone", user.telephone);
                data.put("weixin", user.weixin);
                data.put("email", user.email);
                data.put("photo", user.photo);
                callback.onSuccess(data.toJSONString());
            }

            @Override
            public void onFailed(String errinfo) {
                callback.onFailed(errinfo);
            }
        });
    }
}
