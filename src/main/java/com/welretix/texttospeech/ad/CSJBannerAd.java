package com.welretix.texttospeech.ad;

/**
 * 字节跳动广告
 * Banner 通栏广告
 */
public class CSJBannerAd {
}
