package com.welretix.texttospeech.ad;

/**
 * 字节跳动广告
 * 插屏全屏广告
 */
public class CSJInsertExpressAd {
}
