package com.my.utils;

/**
 * Measures text in Chinese characters, the unit of the lyric line limits.
 */
public class TextCounter {

    /**
     * A CJK ideograph or full-width character counts 1, any other character half; a half left
     * over counts as a whole. "歌词ab" gives 3.
     */
    public static int countTextLengthCN(String text) {
        if (text == null) {
            return 0;
        }
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            halves += (c >= 0x2E80) ? 2 : 1;
        }
        return (halves + 1) / 2;
    }
}
