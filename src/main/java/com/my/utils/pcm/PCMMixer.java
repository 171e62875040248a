package com.my.utils.pcm;

/**
 * Mixes blocks of 16-bit samples and turns samples back into bytes.
 */
public class PCMMixer {

    /**
     * Speech plus background: the background is scaled so that its mean energy comes to ratio
     * (as an amplitude factor) times the speech's, then added to the speech and clipped to 16
     * bits. A silent background adds nothing. Returns len new samples.
     */
    public static short[] mix16Block(short[] bgm, float bgmEnergy, short[] tts, float ttsEnergy,
                                     float ratio, int len) {
        double gain = bgmEnergy > 0 ? ratio * Math.sqrt(ttsEnergy / bgmEnergy) : 0;
        short[] mixed = new short[len];
        for (int i = 0; i < len; i++) {
            long value = Math.round(tts[i] + bgm[i] * gain);
            mixed[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
        }
        return mixed;
    }

    /**
     * The samples as little-endian bytes, the layout they were read in, two bytes each.
     */
    public static byte[] ShortsToBytes_WithoutConvert(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }
}
