package com.welretix.texttospeech.core.util;

/**
 * Process-wide start-up state: the install channel, and privacyAgreed, which is true once the
 * user has agreed to the privacy statement.
 */
public class AppState {
    public static String channel;
    public static boolean privacyAgreed;
}
