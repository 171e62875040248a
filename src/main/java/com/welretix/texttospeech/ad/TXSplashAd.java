/*
 * Declares an empty public class in the ad package, without any members.
 */
package com.welretix.texttospeech.ad;

public class TXSplashAd {
}
