/*
 * Base type for ad classes, holding a Context and an AdListener given at construction. Four showAd
 * overloads are offered with empty bodies. Subclasses override whichever variant suits their ad.
 */
package com.welretix.texttospeech.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdBase {

    protected Context mContext;
    protected AdListener mListener;
    protected Activity activity;

    /**
     * The Activity is not set here; it stays null until showAd(Activity) runs.
     */
    public AdBase(Context mContext,AdListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }
    /**
     * Without an override, calling one of these empty variants does nothing and notifies no
     * listener.
     */
    public void showAd(View object){};
    public void showAd(){};
    public void showAd(Activity activity,ViewGroup interceptLayout,View bottomView){};
    /**
     * Only this variant stores its argument, so subclasses that override it should call super to
     * keep the activity field set.
     */
    public void showAd(Activity activity){
        this.activity = activity;
    };



    /**
     * 广告的各种状态
     */
    public interface AdListener {
        /**
         * 广告加载完成
         */
        void onLoad();

        /**
         * 广告显示
         */
        void onShow();

        /**
         * 广告关闭
         */
        void onDismiss();

        /**
         * 广告加载失败
         */
        void onFail(String msg, int code);

        /**
         * 获得奖励
         */

        void onReward();
    }
}
