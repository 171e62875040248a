/*
 * Tests PcmMixerExcutor, which mixes a speech PCM file with a background music file into an output
 * file on its own thread. The helpers write little-endian 16-bit samples after an optional header,
 * then run a mix and report which listener method fired. The first test works out the music gain
 * from one output sample and checks it against the expected energy ratio, then checks every
 * sample. The second test expects an error when the speech file is missing.
 */
package com.my.utils.pcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class PcmMixerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * headerBytes zero bytes come before the samples, so a 44-byte header takes the space of a WAV
     * header.
     */
    private File pcm(int headerBytes, short[] samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(headerBytes + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.position(headerBytes);
        for (short s : samples) {
            b.putShort(s);
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), b.array());
        return f;
    }

    private String mix(String tts, String bgm, File out, float ratio) throws Exception {
        final AtomicReference<String> result = new AtomicReference<String>("none");
        PcmMixerExcutor mixer = new PcmMixerExcutor(tts, bgm, out.getPath(), ratio);
        mixer.startMix(new OnPcmMixListener() {
            public void success() { result.set("success"); }
            public void error() { result.set("error"); }
        });
        // Waits up to ten seconds for the mixing thread, so the result is read after a listener
        // has run.
        mixer.join(10000);
        return result.get();
    }

    @Test
    public void speechSetsTheLengthAndTheBackgroundLoopsScaledToTheRatio() throws Exception {
        short[] speech = new short[10000];
        for (int i = 0; i < speech.length; i++) {
            speech[i] = (short) (i % 2 == 0 ? 4000 : -4000);
        }
        // A ramp after a 44-byte header, so a loop that restarts in the wrong place shows.
        short[] music = new short[3000];
        for (int i = 0; i < music.length; i++) {
            music[i] = (short) (i + 1);
        }
        File out = tmp.newFile();
        assertEquals("success", mix(pcm(0, speech).getPath(), pcm(44, music).getPath(), out, 0.5f));

        ByteBuffer mixed = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(speech.length * 2, mixed.remaining());
        // At index 2999 the music holds its last value, 3000, so the output minus the speech,
        // divided by 3000, gives the gain.
        double gain = (mixed.getShort(2 * 2999) - speech[2999]) / 3000.0;
        // Mean energies: speech 4000^2; music over the whole file, header bytes included.
        double musicEnergy = 0;
        for (short s : music) {
            musicEnergy += (double) s * s;
        }
        // The 44 header bytes count as 22 zero samples in the mean.
        musicEnergy /= music.length + 22;
        // With a ratio of 0.5 the gain brings the music's RMS to half the speech RMS of 4000.
        assertEquals(0.5 * 4000 / Math.sqrt(musicEnergy), gain, 1e-3);
        for (int i = 0; i < speech.length; i++) {
            // Taking index i % 3000 means the loop must restart at the first sample after the
            // header; one unit is allowed for rounding.
            assertEquals(speech[i] + music[i % 3000] * gain, mixed.getShort(2 * i), 1.0);
        }
    }

    @Test
    public void missingSpeechReportsAnError() throws Exception {
        File music = pcm(44, new short[3000]);
        // The speech path names a file that was never created.
        assertEquals("error", mix(new File(tmp.getRoot(), "none.pcm").getPath(), music.getPath(),
                tmp.newFile(), 0.5f));
    }
}
