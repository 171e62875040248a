package com.my.utils;

/**
 * Removes emoji from text that goes to the server or a speech engine, neither of which takes them.
 */
public class EmojiFilter {

    /**
     * Drops every character outside the Basic Multilingual Plane (where nearly all emoji are), the
     * symbol and dingbat blocks U+2600-U+27BF, variation selectors and the zero-width joiner.
     * Null stays null.
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0xFE00 && cp <= 0xFE0F)
                    || cp == 0x200D;
            if (!emoji) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }
}
