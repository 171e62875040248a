package com.welretix.texttospeech.ad;

/**
 * 字节跳动广告
 * 视屏插屏广告
 */
public class CSJVideoAd {
}
