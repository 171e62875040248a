package com.welretix.texttospeech.common.account;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.my.utils.SPUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.common.login.LoginManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import toolkit.common.util.text.FormatChecker;

/**
 * The signed-in account and this device's name. Login and the profile screens write the public
 * fields and call save(), which keeps them in the app's settings as JSON; the next start reads
 * them back. The user is signed in while both a user id and a session id are held, here or in
 * UserBizInfo (where the sign-in requests keep them).
 */
public class AccountManager {
    private static final String KEY = "account_info";
    private static AccountManager instance;
    private final transient Context context;
    public transient String deviceName;

    public String userId = "";
    public String uuid = "";
    public String sid = "";
    public String token = "";
    public int loginType;
    public String name = "";
    public String nickname = "";
    public int sex = 2;
    public String gender = "";
    public String birthday = "";
    public String qq = "";
    public String qqId = "";
    public String weixin = "";
    public String wechatId = "";
    public String weiboId = "";
    public String telephone = "";
    public String phone = "";
    public String email = "";
    public String photo = "";
    public String avatar = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String address = "";
    public int vipLevel;
    public String reserveCode = "";
    public List<String> roles = new ArrayList<>();
    /** Ids of the background music the user has unlocked. */
    public List<String> musicIds = new ArrayList<>();

    private AccountManager(Context context) {
        this.context = context;
        deviceName = Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            final Context app = context.getApplicationContext();
            String saved = (String) SPUtils.get(app, KEY, "");
            if (FormatChecker.isEmpty(saved)) {
                instance = new AccountManager(app);
            } else {
                Gson gson = new GsonBuilder().registerTypeAdapter(AccountManager.class,
                        new InstanceCreator<AccountManager>() {
                            @Override
                            public AccountManager createInstance(Type type) {
                                return new AccountManager(app);
                            }
                        }).create();
                instance = gson.fromJson(saved, AccountManager.class);
            }
        }
        return instance;
    }

    public static AccountManager getAccount(Context context) {
        return getInstance(context);
    }

    public static AccountManager getUser(Context context) {
        return getInstance(context);
    }

    public void save() {
        SPUtils.put(context, KEY, new Gson().toJson(this));
    }

    /** Takes the user that the sign-in requests keep in UserBizInfo (cleared on logout), and saves. */
    public void update(UserBizInfo user) {
        userId = user.userid;
        sid = user.sid;
        token = user.sid;
        name = user.name;
        telephone = user.telephone;
        phone = user.telephone;
        email = user.email;
        photo = user.photo;
        save();
    }

    public boolean isLogin() {
        return FormatChecker.isNotEmpty(userId) && FormatChecker.isNotEmpty(sid) || UserBizInfo.instance(context).isValid();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isVip() {
        return LoginManager.getInstance(context).isVip();
    }

    /** Records an unlocked background music track and saves the account. */
    public void purchaseMusic(String musicId) {
        if (!musicIds.contains(musicId)) {
            musicIds.add(musicId);
        }
        save();
    }
}
