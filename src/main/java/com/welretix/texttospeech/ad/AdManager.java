package com.welretix.texttospeech.ad;

/**
 * 广告管理类
 */
public class AdManager {
}
