package com.welretix.texttospeech.ad;

/**
 * Declares an empty public class in the ad package, holding no members.
 */
public class TXVideoAd {
}
