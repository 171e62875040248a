/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager. Each method
 * quietly returns if the view is null or the service cannot be obtained.
 */
package com.welretix.texttospeech.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * desc   : 键盘处理类申明的扩展
 */
public interface KeyboardAction {

    /** 显示软键盘 */
    default void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is needed only for its Context here; the same lookup repeats in each method.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which hideKeyboard
        // handles.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /** 隐藏软键盘 */
    default void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Needs the view's window token; zero flags also hide a keyboard opened with SHOW_FORCED.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 切换键盘显示与隐藏状态 */
    default void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Flags of zero toggle the current state; the view supplies only the Context, not a target
        // window.
        manager.toggleSoftInput(0,0);
    }
}
