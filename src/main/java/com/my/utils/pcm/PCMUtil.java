package com.my.utils.pcm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Measures 16-bit little-endian PCM.
 */
public class PCMUtil {

    /**
     * Reads in to its end and returns the mean of the squared samples (0 for no samples).
     */
    public static float calcMeanEnergy16(InputStream in) throws IOException {
        byte[] buffer = new byte[16000];
        double sum = 0;
        long count = 0;
        int carry = -1;
        int len;
        while ((len = in.read(buffer)) > 0) {
            for (int i = 0; i < len; i++) {
                int b = buffer[i] & 0xff;
                if (carry < 0) {
                    carry = b;
                } else {
                    short sample = (short) (carry | (b << 8));
                    sum += (double) sample * sample;
                    count++;
                    carry = -1;
                }
            }
        }
        return count == 0 ? 0f : (float) (sum / count);
    }

    /**
     * Milliseconds that byteLength bytes of mono PCM last at the given sample size and rate.
     */
    public static int getPCMDuration(int byteLength, int bitsPerSample, int sampleRate) {
        return (int) ((long) byteLength * 8 * 1000 / ((long) bitsPerSample * sampleRate));
    }
}
