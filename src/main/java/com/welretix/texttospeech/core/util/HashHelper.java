package com.welretix.texttospeech.core.util;

import com.welretix.texttospeech.bl.common.MD5Util;

/**
 * Shortens long identifiers to their MD5, 32 lower-case hex characters.
 */
public class HashHelper {

    public static String hash(String text) {
        return MD5Util.encrypt(text);
    }
}
