/*
 * Checks WavHeaderHelper's output byte by byte. Each test writes a WAV file through the helper,
 * reads the whole file back, checks the 44-byte header with assertHeader, and compares the bytes
 * from offset 44 on with the PCM it supplied. The first test builds the header in place on a
 * RandomAccessFile and patches the sizes after the data is written. The second wraps a raw PCM
 * file as a mono WAV.
 */
package com.welretix.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class WavHeaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Decodes the four-byte ASCII chunk identifier that starts at offset at; b must hold at least
     * at + 4 bytes, or the String constructor throws.
     */
    private static String tag(byte[] b, int at) {
        return new String(b, at, 4, StandardCharsets.US_ASCII);
    }

    /** Checks a canonical 44-byte PCM header, read little-endian as WAV readers do. */
    private static void assertHeader(byte[] b, int channels, int rate, int bits, int dataBytes) {
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", tag(b, 0));
        // The RIFF size counts every byte after its own 8-byte field: the remaining 36 header
        // bytes plus the data, so 8 PCM bytes give 44.
        assertEquals(dataBytes + 36, h.getInt(4));
        assertEquals("WAVE", tag(b, 8));
        assertEquals("fmt ", tag(b, 12));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));
        assertEquals(channels, h.getShort(22));
        assertEquals(rate, h.getInt(24));
        // Byte rate; for the first test it is 16000 * 2 * 16 / 8 = 64000.
        assertEquals(rate * channels * bits / 8, h.getInt(28));
        // Block align, the bytes in one frame across all channels: 2 * 16 / 8 = 4 in the first
        // test.
        assertEquals(channels * bits / 8, h.getShort(32));
        assertEquals(bits, h.getShort(34));
        assertEquals("data", tag(b, 36));
        assertEquals(dataBytes, h.getInt(40));
    }

    @Test
    public void headerWrittenInPlaceIsLittleEndianAndItsSizesUpdateWithoutTouchingData() throws Exception {
        File wav = tmp.newFile();
        RandomAccessFile raf = new RandomAccessFile(wav, "rw");
        WavHeaderHelper.addWavHeader(raf, 0, 2, 16000, 16);
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        raf.write(pcm);
        // Called only after the PCM is written, so the later comparison of bytes 44 onward shows
        // that patching the sizes left the data intact.
        WavHeaderHelper.updateHeaderDataLength(raf, pcm.length);
        raf.close();

        byte[] b = Files.readAllBytes(wav.toPath());
        // The file must be exactly header plus data; any padding or extra chunk written by the
        // helper would change this length.
        assertEquals(44 + pcm.length, b.length);
        assertHeader(b, 2, 16000, 16, pcm.length);
        assertArrayEquals(pcm, Arrays.copyOfRange(b, 44, b.length));
    }

    @Test
    public void convertedFileIsAMonoHeaderFollowedByTheWholeSource() throws Exception {
        byte[] pcm = new byte[5000];
        for (int i = 0; i < pcm.length; i++) {
            // The cast wraps every 256 values, so the pattern repeats, but a shifted, dropped or
            // truncated copy still fails the comparison.
            pcm[i] = (byte) i;
        }
        File from = tmp.newFile();
        File to = tmp.newFile();
        Files.write(from.toPath(), pcm);
        WavHeaderHelper.convertAudioFiles(from.getPath(), to.getPath(), 22050, 16);

        byte[] b = Files.readAllBytes(to.toPath());
        // Channels is expected to be 1 because convertAudioFiles is given only a rate and bit
        // depth; the data size must equal the whole 5000-byte source.
        assertHeader(b, 1, 22050, 16, pcm.length);
        assertArrayEquals(pcm, Arrays.copyOfRange(b, 44, b.length));
    }
}
