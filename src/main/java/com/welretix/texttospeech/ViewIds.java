package com.welretix.texttospeech;

/**
 * View ids under the names RecommentActivity and SingleGridViewAdapter look them up by: each is
 * the id aapt writes in R.id.
 */
public final class ViewIds {
    public static final int layout = R.id.layout;
    public static final int loading_layout = R.id.loading_layout;
    public static final int m_back_iv = R.id.m_back_iv;
    public static final int m_coin_tv = R.id.m_coin_tv;
    public static final int m_discount_tv = R.id.m_discount_tv;
    public static final int m_old_price_tv = R.id.m_old_price_tv;
    public static final int m_price_tv = R.id.m_price_tv;
    public static final int m_title_tv = R.id.m_title_tv;
    public static final int progress_wheel = R.id.progress_wheel;
    public static final int webView1 = R.id.webView1;
}
