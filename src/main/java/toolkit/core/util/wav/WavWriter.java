package toolkit.core.util.wav;

import com.welretix.codec.WavHeaderHelper;

/**
 * Puts a WAV header before raw PCM, as the app's PCM is kept (16-bit, one channel).
 */
public class WavWriter {

    /** Writes pcmPath as a WAV file at wavPath; the helper writes one channel. False when it fails. */
    public static boolean pcmToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample) {
        try {
            WavHeaderHelper.convertAudioFiles(pcmPath, wavPath, sampleRate, bitsPerSample);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
