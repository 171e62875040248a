/*
 * Two compile-time string constants, each valued as its lowercased name.
 */
package com.welretix.texttospeech.bl.rxbus;

public class RxBusAction {
    public static final String Refresh = "refresh";
    public static final String Music = "music";

}
