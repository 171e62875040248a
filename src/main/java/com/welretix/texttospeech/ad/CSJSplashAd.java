package com.welretix.texttospeech.ad;

/**
 * 字节跳动广告
 * 开屏广告
 */
public class CSJSplashAd {
}
