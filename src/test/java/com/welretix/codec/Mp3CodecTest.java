/*
 * Round-trips a tone through Mp3EncoderHelper and MP3PullDecoderWrapper. The encoder reports
 * through a listener, so a latch waits for it to finish. The test then reads the first frame
 * header to check for MPEG-2 mono, decodes the whole file into memory, and compares the length and
 * loudness with the input.
 */
package com.welretix.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.decode.Mp3EncoderHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Mp3CodecTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * RMS of the samples from index from up to but not including to, each read as a little-endian
     * short at byte 2*i.
     */
    private static double rms(ByteBuffer pcm, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            double s = pcm.getShort(2 * i);
            sum += s * s;
        }
        return Math.sqrt(sum / (to - from));
    }

    @Test
    public void pcmEncodedToMp3DecodesBackToTheSameToneAndLength() throws Exception {
        // Half a second of a 440 Hz tone, 16 kHz mono, as the export writes it.
        int samples = 8000;
        ByteBuffer tone = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 gives an RMS of about 8000/√2, roughly 5657.
            tone.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        File pcm = tmp.newFile("in.pcm");
        File mp3 = new File(tmp.getRoot(), "out.mp3");
        Files.write(pcm.toPath(), tone.array());

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        new Mp3EncoderHelper().encode(pcm.getPath(), mp3.getPath(), new Mp3EncoderHelper.OnEncodeListener() {
            public void onError() { done.countDown(); }
            public void onSuc() { ok.set(true); done.countDown(); }
        });
        // Waits thirty seconds at most, so a stalled encoder fails here instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(ok.get());

        // The first frame: MPEG-2 (16 kHz), single channel, so 9 bytes of side information.
        byte[] frame = Files.readAllBytes(mp3.toPath());
        // 0xff followed by the top three bits of the next byte forms the 11-bit frame sync.
        assertEquals(0xff, frame[0] & 0xff);
        assertEquals(0xe0, frame[1] & 0xe0);
        // Bits 4-3 of the second byte hold the version and bits 7-6 of the fourth hold the channel
        // mode; MPEG-2 mono gives 9 bytes.
        int version = (frame[1] >> 3) & 3;
        int channelMode = (frame[3] >> 6) & 3;
        assertEquals(9, Mp3Util.getSideInfoLength(version, channelMode));

        MP3PullDecoderWrapper decoder = new MP3PullDecoderWrapper();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(mp3);
        assertTrue(decoder.registerDataSource(in));
        assertTrue(decoder.registerDataSkin(out));
        assertEquals(0, decoder.startDecoderLoop());
        in.close();
        // Progress counts input bytes consumed, so it equals the file length once the whole file
        // is read.
        assertEquals(mp3.length(), decoder.getDecoderProgress());
        decoder.release();

        // The decoder adds the encoder's delay and padding: under three frames of 576 samples.
        ByteBuffer decoded = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        int decodedSamples = decoded.remaining() / 2;
        // 8000 samples plus fewer than 1728 extra.
        assertTrue("decoded " + decodedSamples, decodedSamples >= samples && decodedSamples < samples + 3 * 576);
        // Samples 2000 to 6000 skip the edges where the delay and padding lie, and their RMS must
        // be within 500 of the input's.
        assertEquals(rms(tone, 0, samples), rms(decoded, 2000, 6000), 500);
    }
}
