package com.my.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps one shared Toast so that a new message replaces the one on screen instead of queuing
 * behind it.
 */
public class ToastUtil {

    static Toast mToast;

    public static void show(Context context, int resId) {
        if (mToast == null) {
            // The Toast is built with the application Context of the first call. That Context
            // stays referenced by the static field.
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void show(Context context, String text) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
