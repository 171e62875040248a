package com.my.utils;

/**
 * Converts raw PCM bytes to 16-bit samples.
 */
public class DataConvert {

    /**
     * The first len bytes of little-endian 16-bit PCM as len / 2 samples. They go into out when it
     * has exactly that length (callers size it to avoid a new array), else into a new array, so
     * the result's length is always the sample count.
     */
    public static short[] byte2short(byte[] data, int len, short[] out) {
        int count = Math.max(0, len / 2);
        if (out == null || out.length != count) {
            out = new short[count];
        }
        for (int i = 0; i < count; i++) {
            out[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return out;
    }
}
