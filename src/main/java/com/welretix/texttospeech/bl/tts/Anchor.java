/*
 * Wraps an AnchorDetail together with an optional drawable icon id, and derives the gender, child
 * and language flags by comparing fields of the detail's anchor with fixed strings. A static
 * helper turns a language code into its Chinese display label, and any unrecognised code falls
 * back to Mandarin. The string prefix constants are only declared here.
 */
package com.welretix.texttospeech.bl.tts;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetail;

public class Anchor {
    private static final String TAG = "Anchor";

    private static final String MAN = "1";
    private AnchorDetail mDetail;
    /**
     * -1 marks that no icon has been set, and getIcon then returns the default avatar drawable.
     */
    private int mIcon = -1;

    public static final String ZH = "ZH";
    public static final String ZH_CHAR = "普通话";
    public static final String ZH_EN = "ZH_EN";
    public static final String ZH_EN_CHAR = "中英双语";
    public static final String ZH_XG = "ZH_XG";
    public static final String ZH_XG_CHAR = "粤语";

    public static final String EN = "EN";
    public static final String EN_CHAR = "英语";

    public static final String SOFTTAG = "soft_";

    public static final String BDTAG = "bd_";
    public static final String XZSTAG = "xzs_";
    /**
     * YZSTAG holds the same value as XZSTAG ("xzs_"), so a prefix check cannot tell these two
     * apart.
     */
    public static final String YZSTAG = "xzs_";
    public static final String ALLONGITAG = "als_";
    public static final String ALITAG = "al_";
    public static final String SBCTAG = "sbc_";
    public static final String TXTAG = "tx_";

    public Anchor(AnchorDetail detail, int icon) {
        this.mDetail = detail;
        this.mIcon = icon;
    }

    /**
     * This constructor leaves mIcon at -1, so getIcon returns the default avatar until setIcon is
     * called.
     */
    public Anchor(AnchorDetail mDetail) {
        this.mDetail = mDetail;
    }

    public AnchorDetail getDetail() {
        return mDetail;
    }

    public boolean isMan() {
        // The constant is on the left of equals, so a null gender gives false instead of throwing.
        return MAN.equals(mDetail.getAnchor().getGender());
    }

    public boolean isChild() {
        // This is true only for the exact type string "6", and a null type gives false.
        return "6".equals(mDetail.getAnchor().getType());

    }

    public boolean isForeigner() {

        // Upper-casing first makes the check ignore case: "en" gives true, but "zh_en" becomes
        // "ZH_EN" and gives false.
        String lg = mDetail.getAnchor().getLg().toUpperCase();
        return lg.equals(EN);
    }

    public int getIcon() {
        return -1 == mIcon ? R.drawable.avatar_default : mIcon;
    }


    public void setIcon(int icon) {
        this.mIcon = icon;
    }

    /**
     * The code is upper-cased and then matched exactly. For example, "zh_xg" maps to the Cantonese
     * label, and "fr" falls through to the Mandarin label.
     */
    public static String getLanguage(String lg) {
        lg = lg.toUpperCase();
        if (ZH.equals(lg)) {
            return ZH_CHAR;
        } else if (ZH_EN.equals(lg)) {
            return ZH_EN_CHAR;
        } else if (EN.equals(lg)) {
            return EN_CHAR;
        } else if (ZH_XG.equals(lg)) {
            return ZH_XG_CHAR;
        } else {
            return ZH_CHAR;
        }

    }
}
