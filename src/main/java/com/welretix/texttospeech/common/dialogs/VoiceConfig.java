/*
 * Stores and reads the app's voice, quota, membership, background-music and UI-flag settings as
 * key/value pairs, with one shared instance handed out by getInstance. Each getter casts the
 * stored value straight back to its type, and each setter writes through the same store and key
 * its getter reads. Several string setters turn values that FormatChecker.isEmpty flags into "0"
 * or "" before writing, so the counter getters can feed their results to Integer.parseInt.
 * applyTextConsumption ties the counters together: it asks GrayControlManage for a minimum charge
 * and LoginManager for the account state, then adds the charge to either the free or the VIP
 * used-count.
 */
package com.welretix.texttospeech.common.dialogs;

import android.content.Context;
import android.os.Build;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import appkit.common.util.ConfigStore;
import com.my.utils.SPUtils;
import toolkit.common.util.text.FormatChecker;

/**
 * Singleton that persists voice, quota, VIP and UI settings, mostly through SPUtils and a few
 * keys through ConfigStore. Every getter casts what the store returns, so a key must always be
 * written with the same type its getter casts to.
 */
public class VoiceConfig {
    public static final int TYPE_THREE = 3;
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_TWO = 2;
    /**
     * Lazily created on the first getInstance call and never reset, so every caller shares the
     * same object and the same context field.
     */
    private static VoiceConfig instance;
    public static final int TYPE_ONE = 1;
    /**
     * Overwritten on every getInstance call after the first, so all holders of the singleton use
     * whichever context was passed most recently.
     */
    private Context context;

    private VoiceConfig(Context context) {
        this.context = context;
    }

    /**
     * The first call stores the given context as-is, even when it is null. Later calls replace the
     * context with the given one, or with MyApplication.getInstance() when null is passed. The
     * method is synchronized, but the getters and setters are not.
     */
    public synchronized static VoiceConfig getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceConfig(context);
        } else {
            if (context == null) {
                instance.context = MyApplication.getInstance();
            } else {
                instance.context = context;
            }
        }
        return instance;
    }

    /**
     * freeNum and consume_num are int counters, kept apart from the string counters FreeTextNum
     * and viptextnum that applyTextConsumption updates.
     */
    public int getFreeNum() {
        return (int) SPUtils.get(context, "freeNum",0);
    }

    public void setFreeNum(int value) {
        SPUtils.put(context, "freeNum", value);
    }

    public int getConsumeNum() {
        return (int) SPUtils.get(context, "consume_num",0);
    }

    public void setConsumeNum(int value) {
        SPUtils.put(context, "consume_num", value);
    }

    public String getVoiceLanguage() {
        return (String) SPUtils.get(context, "VoiceLanguage", "zh");
    }

    public void setVoiceLanguage(String value) {
        SPUtils.put(context, "VoiceLanguage", value);
    }

    /**
     * Defaults to 1 before any write, while RealAnchorDetailVersion below defaults to 0.
     */
    public int getAnchorDetailVersion() {
        return (int) SPUtils.get(context, "AnchorDetailVersion", 1);
    }

    public void setAnchorDetailVersion(int value) {
        SPUtils.put(context, "AnchorDetailVersion", value);
    }

    public int getRealAnchorDetailVersion() {
        return (int) SPUtils.get(context, "RealAnchorDetailVersion", 0);
    }

    public void setRealAnchorDetailVersion(int value) {
        SPUtils.put(context, "RealAnchorDetailVersion", value);
    }

    /**
     * Reads the same "samplelistversion" key as getSampleListVersion, but with a default of 3.
     * Before any write this returns 3, while getSampleListVersion returns "0".
     */
    public int getSampleListVersionNumber() {
        return (int) SPUtils.get(context, "samplelistversion", 3);
    }

    public void setSampleListVersionNumber(int value) {
        SPUtils.put(context, "samplelistversion", value);
    }

    // Falls back to the first available anchor when the default voice is disabled
    public String getVoicePersonId() {
        // The stored id is never rewritten here. The fallback is worked out again on each call, so
        // after the anchor list changes, the same stored default can map to a different anchor.
        String currentId = (String) SPUtils.get(context, "VoicePersonId", "al_sijia");
        // The swap happens only when the stored value still equals the default id, the default
        // voice is disabled, and at least one anchor is loaded. With an empty list the default id
        // is returned unchanged.
        if (currentId.equals("al_sijia") && !AnchorManager.instance().isSiJiaEnable &&
                AnchorManager.instance().getAnchors().size() > 0) {
            currentId = AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getId();
        }
        return currentId;
    }

    public void setVoicePersonId(String value) {
        SPUtils.put(context, "VoicePersonId", value);
    }

    // Falls back to the first available anchor when the default voice is disabled
    public String getVoicePersonName() {
        // Follows the same rule as getVoicePersonId, but checks the name key on its own, so the id
        // and the name only line up if both are still at their defaults or were set together.
        String personName = (String) SPUtils.get(context, "VoicePersonName", "思佳");
        if (personName.equals("思佳") && !AnchorManager.instance().isSiJiaEnable &&
                AnchorManager.instance().getAnchors().size() > 0) {
            personName = AnchorManager.instance().getAnchors().get(0).getDetail().getAnchor().getName();
        }
        return personName;
    }

    public void setVoicePersonName(String value) {
        SPUtils.put(context, "VoicePersonName", value);
    }

    public String getAnchorIcon() {
        return (String) SPUtils.get(context, "AnchorIcon", "https://cdn.voiceapp.example/app/anchor_icon1/woman_1.png");
    }

    public void setAnchorIcon(String value) {
        // Values that FormatChecker.isEmpty flags are saved as "", so the getter returns "" for
        // them and not its default icon.
        value = FormatChecker.isEmpty(value) ? "" : value;
        SPUtils.put(context, "AnchorIcon", value);
    }

    public boolean isVoiceEmotion() {
        return (boolean) SPUtils.get(context, "IsVoiceEmotion", false);
    }

    public void setIsVoiceEmotion(boolean value) {
        SPUtils.put(context, "IsVoiceEmotion", value);
    }

    public String getVoiceEmotion() {
        return (String) SPUtils.get(context, "VoiceEmotion", "");
    }

    public void setVoiceEmotion(String value) {
        SPUtils.put(context, "VoiceEmotion", value);
    }

    /**
     * Kept as strings so they can be compared with getVoiceSpeed, which also returns text. The
     * default here matches the int default of 50 that getVoiceSpeed uses for the "VoiceSpeed" key.
     */
    public String getDefaultVoiceSpeed() {
        return "50";
    }

    public String getMaxVoiceSpeed() {
        return "100";
    }

    public String getVoiceSpeed() {
        // The key holds an int written by setVoiceSpeed. A stored 75 comes back as "75", and an
        // unset key comes back as "50".
        int def = (Integer) SPUtils.get(context, "VoiceSpeed", 50);
        return def + "";
    }

    public void setVoiceSpeed(int voiceSpeed) {
        SPUtils.put(context, "VoiceSpeed", voiceSpeed);
    }

    public String getVoiceDegree() {
        return (String) SPUtils.get(context, "VoiceDegree", "");
    }

    public void setVoiceDegree(String value) {
        // Saves values that FormatChecker.isEmpty flags as "", which is the same as the getter's
        // default.
        String volum = FormatChecker.isEmpty(value) ? "" : value;
        SPUtils.put(context, "VoiceDegree", volum);
    }

    public void setVoiceVolume(int voiceVolume) {
        SPUtils.put(context, "VoiceVolume", voiceVolume);
    }

    public void setVoicePitch(int voicePitch) {
        SPUtils.put(context, "VoicePitch", voicePitch);
    }

    public boolean isClipboardSupported() {
        // 10 以上不支持获取到剪切板
        if (Build.VERSION.SDK_INT>=29 ){
            return false;
        }
        // Only reached below API 29, where the stored flag decides and defaults to true.
        return (boolean) SPUtils.get(context, "IsClipboardEnable", true);
    }

    public void setIsClipboardEnable(boolean value) {
        SPUtils.put(context, "IsClipboardEnable", value);
    }

    public boolean getIsSVipVoicePerson() {
        return (boolean) SPUtils.get(context, "IsSVipVoicePerson", false);
    }

    /**
     * Takes a string flag but stores a boolean. Only the exact text "1" gives true, so "1" becomes
     * true while "0", "true", "2" or an empty value become false.
     */
    public void setIsSVipVoicePerson(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "IsSVipVoicePerson", value.equals("1"));
    }

    public String getVipStatus() {
        return (String) SPUtils.get(context, "VipStatus", "");
    }

    public void setVipStatus(String value) {
        SPUtils.put(context, "VipStatus", value);
    }

    public String getSVipStatus() {
        return (String) SPUtils.get(context, "SVipStatus", "");
    }

    public void setSVipStatus(String value) {
        SPUtils.put(context, "SVipStatus", value);
    }

    public String getVipEndTime() {
        return (String) SPUtils.get(context, "VipEndTime", "");
    }

    public void setVipEndTime(String value) {
        value = FormatChecker.isEmpty(value) ? "" : value;
        SPUtils.put(context, "VipEndTime", value);
    }

    public String getSVipEndTime() {
        return (String) SPUtils.get(context, "SVipEndTime", "");
    }

    public void setSVipEndTime(String value) {
        value = FormatChecker.isEmpty(value) ? "" : value;
        SPUtils.put(context, "SVipEndTime", value);
    }

    public String getVipDays() {
        return (String) SPUtils.get(context, "VipDays", "0");
    }

    public void setVipDays(String value) {
        // Empty values become "0". The text-size and text-count setters below follow the same
        // rule, so the remaining-count methods never parse an empty string that came from these
        // setters.
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "VipDays", value);
    }

    public String getSVipDays() {
        return (String) SPUtils.get(context, "SVipDays", "0");
    }

    public void setSVipDays(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "SVipDays", value);
    }

    public String getVipTextSize() {
        return (String) SPUtils.get(context, "VipTextSize", "0");
    }

    public void setVipTextSize(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "VipTextSize", value);
    }

    public String getFreeTextSize() {
        return (String) SPUtils.get(context, "FreeTextSize", "0");
    }

    public void setFreeTextSize(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "FreeTextSize", value);
    }

    public String getViptextnum() {
        return (String) SPUtils.get(context, "viptextnum", "0");
    }

    public int getRemainingVipTextNum() {
        // Quota minus used, both parsed from stored strings. For example, size "500" and used
        // "120" give 380. The result can go negative if the used count was stored above the size,
        // and parseInt throws on non-numeric text.
        return Integer.parseInt(getVipTextSize()) - Integer.parseInt(getViptextnum());
    }

    public void setViptextnum(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "viptextnum", value);
    }

    public String getFreeTextNum() {
        return (String) SPUtils.get(context, "FreeTextNum", "0");
    }

    public void setFreeTextNum(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "FreeTextNum", value);
    }

    public int getRemainingFreeTextNum() {
        // Same calculation for the free tier. Size "100" and used "100" give 0, so any further
        // charge takes the reset branch in applyTextConsumption.
        return Integer.parseInt(getFreeTextSize()) - Integer.parseInt(getFreeTextNum());
    }

    public String getViptextnumMonth() {
        // This key and the other monthly counts are kept in ConfigStore, not SPUtils, so they are
        // read and written separately from the other counters.
        return (String) ConfigStore.get(context, "viptextnumMonth", "0");
    }

    public void setViptextnumMonth(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        ConfigStore.put(context, "viptextnumMonth", value);
    }

    public String getSvipTextNumMonth() {
        return (String) ConfigStore.get(context, "sviptextnumMonth", "0");
    }

    public void setSvipTextNumMonth(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        ConfigStore.put(context, "sviptextnumMonth", value);
    }

    public int getTextSamplesVersion() {
        return (int) SPUtils.get(context, "TextSamplesVersion", 0);
    }

    public void setTextSamplesVersion(int value) {
        SPUtils.put(context, "TextSamplesVersion", value);
    }

    public int getRecordSamplesVersion() {
        return (int) SPUtils.get(context, "RecordSamplesVersion", 0);
    }

    public void setRecordSamplesVersion(int value) {
        SPUtils.put(context, "RecordSamplesVersion", value);
    }

    public int getBannerVersion() {
        return (int) SPUtils.get(context, "bannerVersion", 0);
    }

    public void setBannerVersion(int value) {
        SPUtils.put(context, "bannerVersion", value);
    }

    public int getCateVersion() {
        return (int) SPUtils.get(context, "cate_version", 0);
    }

    public void setCateVersion(int value) {
        SPUtils.put(context, "cate_version", value);
    }


    public String getSampleListVersion() {
        // Formats the int at "samplelistversion" as text. The default here is 0, not the 3 used by
        // getSampleListVersionNumber.
        return String.valueOf((int) SPUtils.get(context, "samplelistversion", 0));
    }

    public String getBackgroundMusicPath() {
        return (String) SPUtils.get(context, "BackgroundMusicPath", "");
    }

    public void setBackgroundMusicPath(String value) {
        SPUtils.put(context, "BackgroundMusicPath", value);
    }

    public String getBackgroundMusicName() {
        return (String) SPUtils.get(context, "BackgroundMusicName", "免费音乐");
    }

    public void setBackgroundMusicName(String value) {
        value = FormatChecker.isEmpty(value) ? "" : value;
        SPUtils.put(context, "BackgroundMusicName", value);
    }

    public String getBackgroundMusicUrl() {
        return (String) SPUtils.get(context, "BackgroundMusicUrl", "");
    }

    public void setBackgroundMusicUrl(String value) {
        SPUtils.put(context, "BackgroundMusicUrl", value);
    }

    public float getBackgroundMusicVolume() {
        // Stored as a float, so setBackgroundMusicVolume must keep writing a float. Writing an int
        // or double to this key would make the cast fail.
        return (float) SPUtils.get(context, "BackgroundMusicVolume", 0.5f);
    }

    public void setBackgroundMusicVolume(float value) {
        SPUtils.put(context, "BackgroundMusicVolume", value);
    }

    public float getTextVolume() {
        return (float) SPUtils.get(context, "TextVolume", 0.5f);
    }

    public void setTextVolume(float value) {
        SPUtils.put(context, "TextVolume", value);
    }

    public int getBackgroundMusicVersion() {
        return (int) SPUtils.get(context, "BackgroundMusicVersion", 0);
    }

    public void setBackgroundMusicVersion(int value) {
        SPUtils.put(context, "BackgroundMusicVersion", value);
    }

    public boolean isBackgroundMusic() {
        return (boolean) SPUtils.get(context, "IsBackgroundMusic", true);
    }

    public void setIsBackgroundMusic(boolean value) {
        SPUtils.put(context, "IsBackgroundMusic", value);
    }

    public boolean isShowNextTip() {
        return (boolean) SPUtils.get(context, "ISShowNextTip", true);
    }

    public void setIsShowNextTip(boolean value) {
        SPUtils.put(context, "ISShowNextTip", value);
    }

    public boolean isShowMusicTip() {
        return (boolean) SPUtils.get(context, "ISShowMusicTip", true);
    }

    public void setIsShowMusicTip(boolean value) {
        SPUtils.put(context, "ISShowMusicTip", value);
    }

    public void setMusicStart(String value) {
        SPUtils.put(context, "MusicStart", value);
    }

    public String getMusicStart() {
        return (String) SPUtils.get(context, "MusicStart", "");
    }

    public void setMusicLength(String value) {
        SPUtils.put(context, "MusicLength", value);
    }

    public String getMusicLength() {
        return (String) SPUtils.get(context, "MusicLength", "");
    }

    public int getCharacterVersion() {
        return (int) SPUtils.get(context, "characterVersion", 0);
    }

    public void setCharacterVersion(int value) {
        SPUtils.put(context, "characterVersion", value);
    }

    public String getFeedBackUrl() {
        return (String) SPUtils.get(context, "FeedBackUrl", "");
    }

    public void setFeedBackUrl(String value) {
        SPUtils.put(context, "FeedBackUrl", value);
    }

    public boolean getIsShowFeedBack() {
        return (boolean) ConfigStore.get(context, "IsShowFeedBack", false);
    }

    public void setIsShowFeedBack(boolean value) {
        ConfigStore.put(context, "IsShowFeedBack", value);
    }

    public String getIsShowText() {
        return (String) SPUtils.get(context, "IsShowText", "0");
    }

    public void setIsShowText(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        SPUtils.put(context, "IsShowText", value);
    }

    public String getUpSVipMonth() {
        return (String) SPUtils.get(context, "UpSVipMonth", "0");
    }

    public void setUpSVipMonth(String value) {
        int month = Integer.parseInt(value);
        // Only the upper end is clamped. "120" is stored as "99", and "-5" stays "-5".
        // Integer.parseInt throws on null or non-numeric input before anything is written.
        month = month > 99 ? 99 : month;
        SPUtils.put(context, "UpSVipMonth", month + "");
    }

    public boolean isDraftEnable() {
        return (boolean) SPUtils.get(context, "IsDraftEnable", true);
    }

    public void setDraftEnable(boolean value) {
        SPUtils.put(context, "IsDraftEnable", value);
    }

    public boolean isAutoSaveDraftEnable() {
        return (boolean) SPUtils.get(context, "IsAutoSaveDraftEnable", true);
    }

    public void setIsAutoSaveDraftEnable(boolean value) {
        SPUtils.put(context, "IsAutoSaveDraftEnable", value);
    }

    public int getPlayType() {
        return (int) SPUtils.get(context, "PlayType", 2);
    }

    public void setPlayType(int value) {
        SPUtils.put(context, "PlayType", value);
    }

    public int getRechargeVersion() {
        return (int) SPUtils.get(context, "rechargeVersion", 0);
    }

    public void setRechargeVersion(int value) {
        SPUtils.put(context, "rechargeVersion", value);
    }

    public boolean isDelAds() {
        return (boolean) SPUtils.get(context, "IsDelAds", false);
    }

    public void setIsDelAds(boolean value) {
        SPUtils.put(context, "IsDelAds", value);
    }

    public boolean isDelAdsNew() {
        return (boolean) SPUtils.get(context, "DelAdsNew", false);
    }

    public void setDelAdsNew(boolean value) {
        SPUtils.put(context, "DelAdsNew", value);
    }

    public long getLastApplyTime() {
        // The default is a long literal, so the key must always be written as a long through
        // setLastApplyTime for the cast to succeed.
        return (long) SPUtils.get(context, "LastApplyTime", 0l);
    }

    public void setLastApplyTime(long value) {
        SPUtils.put(context, "LastApplyTime", value);
    }

    public String getRealVideoUrl() {
        return (String) SPUtils.get(context, "RealVideoUrl", "");
    }

    public void setRealVideoUrl(String value) {
        SPUtils.put(context, "RealVideoUrl", value);
    }


    public String getIsToday() {
        return (String) SPUtils.get(context, "isToday", "0");
    }

    public void setIsToday(String value) {
        SPUtils.put(context, "isToday", value);
    }

    public String getIsSrt() {
        // Stored in ConfigStore, like the monthly counters and IsShowFeedBack, so clearing the
        // SPUtils store does not reset it.
        return (String) ConfigStore.get(context, "isSrt","0");
    }

    public void setIsSrt(String value) {
        value = FormatChecker.isEmpty(value) ? "0" : value;
        ConfigStore.put(context, "isSrt", value);
    }

    public String getIsRetainToday() {
        return (String) SPUtils.get(context, "isRetainToday", "0");
    }

    public void setIsRetainToday(String value) {
        SPUtils.put(context, "isRetainToday", value);
    }

    public boolean isSampleExpand() {
        return (boolean) SPUtils.get(context, "SampleExpand", false);
    }

    public void setSampleExpand(boolean value) {
        SPUtils.put(context, "SampleExpand", value);
    }

    public boolean isWorkExpand() {
        return (boolean) SPUtils.get(context, "WorkExpand", false);
    }

    public void setWorkExpand(boolean value) {
        SPUtils.put(context, "WorkExpand", value);
    }

    public void saveSampleListUrl(String sampleUrl) {
        SPUtils.put(context, "samplelisturl", sampleUrl);
    }

    /**
     * 消耗文字
     */
    public void applyTextConsumption(int value) {

        // The minimum charge comes from GrayControlManage using the application instance, not this
        // object's context. Any smaller request is raised to that minimum: with a minimum of 10, a
        // request of 3 is charged as 10.
        int baseConsumption = GrayControlManage.instance(MyApplication.getInstance()).getMinimumCharacterConsumption();
        value = (value < baseConsumption ? baseConsumption : value);

        // Charges the free counter only when the user is neither logged in nor VIP. A logged-in
        // non-VIP, or a VIP who is not logged in, is charged against the VIP counters.
        if (!LoginManager.getInstance(context).isLoggedIn() && !LoginManager.getInstance(context).isVip()) {
            // If enough quota is left, the used count goes up by the charge. For example,
            // FreeTextNum "20" with size "100" and a charge of 10 becomes "30".
            if (getRemainingFreeTextNum() >= value) {
                int freeTextNum = Integer.parseInt(getFreeTextNum());
                freeTextNum += value;
                setFreeTextNum(freeTextNum + "");
            } else {
                // If the charge is more than what is left, the used count is set equal to the size
                // instead of going past it. Size "100", used "95" and a charge of 10 leave used at
                // "100" and remaining at 0.
                setFreeTextNum(getFreeTextSize());
            }
        } else {
            // Same rule on the VIP counters. Size "500", used "490" and a charge of 20 leave
            // viptextnum at "500". Used "100" with a charge of 20 becomes "120".
            if (getRemainingVipTextNum() >= value) {
                int viptextnum = Integer.parseInt(getViptextnum());
                viptextnum += value;
                setViptextnum(viptextnum + "");
            } else {
                setViptextnum(getVipTextSize());
            }
        }

    }

    public void setTYTaskCenterClickTime(long time) {
        SPUtils.put(context,"TYTaskCenterClickTime",time);
    }

    public long getTYTaskCenterClickTime() {
        // The default is a long literal, so setTYTaskCenterClickTime must keep storing a long.
        return (long) SPUtils.get(context, "TYTaskCenterClickTime", 0l);

    }

    // The stored flag is read but the tip is always reported as not shown
    public boolean isEditTipShown() {
        ((Boolean) SPUtils.get(context, "edittip_hasshow", false)).booleanValue();
        return false;
    }

    public void setEditTipShown() {
        // Always writes true. No method here sets the flag back to false.
        SPUtils.put(context, "edittip_hasshow", true);
    }
}
