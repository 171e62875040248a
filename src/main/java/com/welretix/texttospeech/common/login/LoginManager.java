package com.welretix.texttospeech.common.login;

import android.content.Context;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;

import toolkit.common.util.text.FormatChecker;

/**
 * Answers whether the user is signed in and what the membership allows. Sign-in is the account
 * that login stored (AccountManager); membership is the VIP and SVIP status kept in the settings
 * under VoiceConfig's keys, "1" while paid up. Exporting from the audio tools is an SVIP right.
 */
public class LoginManager {
    private static LoginManager instance;
    private final Context context;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance(context).isLogin();
    }

    /** The account is still known, but its session id is gone. */
    public boolean isLoginExpired() {
        AccountManager account = AccountManager.getInstance(context);
        return FormatChecker.isNotEmpty(account.userId) && FormatChecker.isEmpty(account.sid);
    }

    /** A VIP or an SVIP member. */
    public boolean isVip() {
        return "1".equals(SPUtils.get(context, "VipStatus", "")) || isSVip();
    }

    private boolean isSVip() {
        return "1".equals(SPUtils.get(context, "SVipStatus", ""));
    }

    public boolean canExport() {
        return isSVip();
    }

    public boolean hasQuota() {
        return isSVip();
    }

    public boolean checkQuota() {
        return isSVip();
    }

    /** Marks the item as a member's, so it exports under the membership. */
    public void syncAudio(AudioItem item) {
        item.vip = isVip();
    }

    /**
     * Prices an unpaid work for this user, as an export charges it: nothing for a member, else
     * the work's price in coins.
     */
    public void loadAudioDetail(AudioItem item) {
        syncAudio(item);
        item.coinCost = item.vip ? 0 : AnchorManager.instance().getAnchorPriceById(item.anchorId, String.valueOf(item.textLength))[0];
    }
}
