/*
 * Holds two string tags for refresh and music events.
 */
package com.welretix.texttospeech.bl.rxbus;

public class MusicRefreshTags {
    public static final String refreshTag = "refresh";
    public static final String musicTag = "music";

}
