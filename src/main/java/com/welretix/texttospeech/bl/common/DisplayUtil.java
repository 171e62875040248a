package com.welretix.texttospeech.bl.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size in pixels, and dp to pixel conversion. The callers name the conversion in several
 * ways and pass the context before or after the value; without a context the system's display
 * density is used.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return toPx(dp, context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dip2px(float dp) {
        return toPx(dp, Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dip2px(context, dp);
    }

    private static int toPx(float dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
