/*
 * Lets an implementer reach resources, strings, drawables, colours and system services through its
 * own getContext(). Every default method calls getContext() each time, so it must not return null.
 */
package com.welretix.texttospeech.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * desc   : 资源类申明的扩展
 */
public interface ResourcesAction {

    /** 获取上下文 */
    Context getContext();

    /** 获取全局资源 */
    default Resources getResources() {
        return getContext().getResources();
    }

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    default String getString(@StringRes int id, Object... formatArgs) {
        // Formatted strings go through Resources, which substitutes formatArgs into the string's
        // placeholders.
        return getResources().getString(id, formatArgs);
    }

    default Drawable getDrawable(@DrawableRes int id) {
        // ContextCompat picks the right drawable and colour lookup for the device's API level.
        return ContextCompat.getDrawable(getContext(), id);
    }

    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    @SuppressWarnings("unchecked")
    default <S> S getSystemService(Class<S> serviceClass) {
        return ContextCompat.getSystemService(getContext(), serviceClass);
    }
}
