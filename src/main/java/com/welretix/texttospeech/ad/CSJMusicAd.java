package com.welretix.texttospeech.ad;

/**
 * 字节跳动广告
 * 音乐插屏广告
 */
public class CSJMusicAd {
}
