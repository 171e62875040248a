/*
 * Declares an empty public class in the ad package, without members.
 */
package com.welretix.texttospeech.ad;

public class TXBannerAd {
}
