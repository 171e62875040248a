/*
 * Declares an empty public class in the ad package, with no members.
 */
package com.welretix.texttospeech.ad;

public class TXMusicAd {
}
