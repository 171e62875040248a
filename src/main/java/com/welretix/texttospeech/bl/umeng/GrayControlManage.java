package com.welretix.texttospeech.bl.umeng;

import android.content.Context;
import android.content.SharedPreferences;

import com.welretix.texttospeech.bl.bizinterface.BizGrayControlRequest;

import java.util.HashMap;
import java.util.Map;


/**
 * The switches and values the server controls (command 1076), kept in their own settings file so
 * they survive a restart. Each getter falls back to the app's own default until the server has
 * answered.
 */
public class GrayControlManage {
    private static GrayControlManage instance;
    private final Context context;
    private final SharedPreferences prefs;

    private GrayControlManage(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("gray_control", Context.MODE_PRIVATE);
    }

    public static synchronized GrayControlManage instance(Context context) {
        if (instance == null) {
            instance = new GrayControlManage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks the server for the current values and keeps every one it sends.
     */
    public void refreshConfig() {
        new BizGrayControlRequest(context).start(new BizGrayControlRequest.BizGrayControlRequestListener() {
            @Override
            public void onSuccess(HashMap<String, String> grayControls) {
                SharedPreferences.Editor editor = prefs.edit();
                for (Map.Entry<String, String> entry : grayControls.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
                editor.apply();
            }

            @Override
            public void onFailed(String desc) {
            }
        });
    }

    private String get(String key, String def) {
        return prefs.getString(key, def);
    }

    private int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private boolean getBoolean(String key, boolean def) {
        String value = get(key, def ? "1" : "0");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Seconds before an Alibaba token expires at which a new one is fetched. */
    public int getAliTokenInvaildTime() {
        return getInt("aliTokenInvaildTime", 600);
    }

    /** The CDN host that serves the app's stored files. */
    public String getCdnUrl() {
        return get("cdnUrl", "");
    }

    /** Minutes a new coupon stays valid. */
    public int getCoupouTime() {
        return getInt("coupouTime", 30);
    }

    /** The fewest characters one synthesis is charged. */
    public int getMinimumCharacterConsumption() {
        return getInt("minimumCharacterConsumption", 0);
    }

    public String getBdAppId() {
        return get("bdAppId", "");
    }

    public String getBdKey() {
        return get("bdKey", "");
    }

    public String getBdSecretKey() {
        return get("bdSecretKey", "");
    }

    public int getCateVersion() {
        return getInt("cateVersion", 0);
    }

    public int getCharacterVersion() {
        return getInt("characterVersion", 0);
    }

    public int getChargeVersion() {
        return getInt("chargeVersion", 0);
    }

    public String getMiniProgramAppId() {
        return get("miniProgramAppId", "");
    }

    public String getMiniProgramSecret() {
        return get("miniProgramSecret", "");
    }

    public int getOnlineMusicCount() {
        return getInt("onlineMusicCount", 0);
    }

    /** Coins that exporting one work costs. */
    public int getRecordPrice() {
        return getInt("recordPrice", 10);
    }

    /** The page that a shared work's id is appended to. */
    public String getSharePrefixUrl() {
        return get("sharePrefixUrl", "");
    }

    /** The mini program that shared cards open. */
    public String getShareSmallId() {
        return get("shareSmallId", "");
    }

    public String getShareVipSmallId() {
        return get("shareVipSmallId", "");
    }

    public String getShareVipSmallPath() {
        return get("shareVipSmallPath", "");
    }

    public String getShareWorksSmallPath() {
        return get("shareWorksSmallPath", "");
    }

    public String getShareWxSmallPath() {
        return get("shareWxSmallPath", "");
    }

    /**
     * How long, in milliseconds, the app must stay in the background before the splash ad is shown
     * again.
     */
    public long getSplashAdRefreshTime() {
        return getInt("splashAdRefreshTime", 300000);
    }

    /** Characters an SVIP member may synthesize at once. */
    public int getSvipTextLimit() {
        return getInt("svipTextLimit", 20000);
    }

    /** The character limits of the month, quarter, year and life memberships, '|' between them. */
    public String[] getTextLimit() {
        return get("textLimit", "20000|60000|240000|1000000").split("\\|");
    }

    /** The membership perks shown on the pay pages, '|' between them: VIP's, then SVIP's. */
    public String getVipTextTip() {
        return get("vipTextTip", "开通会员，畅享全部普通主播|开通超级会员，畅享全部主播和工具");
    }

    public boolean isOpenEarnCoinInCharge() {
        return getBoolean("openEarnCoinInCharge", false);
    }

    public boolean isShowPayCash() {
        return getBoolean("showPayCash", true);
    }

    public boolean isShowWechatPay() {
        return getBoolean("showWechatPay", true);
    }

    public boolean isUpUseCoupon() {
        return getBoolean("upUseCoupon", false);
    }
}
