/*
 * Declares an empty public class in the ad package, holding no members.
 */
package com.welretix.texttospeech.ad;

public class TXInsertAd {
}
