/*
 * Robolectric tests of PCMPlayer playing raw PCM items from a start offset. The first test plays a
 * one-second silent file from 500 ms and pumps the main looper until the finish event arrives. It
 * then checks the exact order of events and that the player is back in READY. The second test
 * checks that the value given to PcmMusicItem's constructor sets where playback starts.
 */
package com.my.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.player.item.PcmMusicItem;
import com.my.player.item.SkipablePcmMusicItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PCMPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsAPcmFileFromItsStartOffsetAndReportsTheFinishOnce() throws Exception {
        File pcm = tmp.newFile();
        // 16000 samples a second at 2 bytes each gives 32000 bytes for one second.
        Files.write(pcm.toPath(), new byte[32000]); // one second, 16 kHz mono 16-bit
        SkipablePcmMusicItem item = new SkipablePcmMusicItem(pcm.getPath(), 16000, 1, 16);
        item.setStartMillis(500);

        final StringBuilder events = new StringBuilder();
        PCMPlayer player = new PCMPlayer();
        player.create(RuntimeEnvironment.getApplication());
        player.setPlayerListener(new PlayerEventListener() {
            public void onPlayOpening() { events.append("opening "); }
            public void onPlayPrepare() { events.append("prepare "); }
            public void onPlayStarted() { events.append("started "); }
            public void onPlayStopped() { events.append("stopped "); }
            public void onPlayPaused() { events.append("paused "); }
            public void onPlayResumed() { events.append("resumed "); }
            public void onPlayFinished() { events.append("finished "); }
            public void onErrorOccured(int errorCode, String desc) { events.append("error "); }
            public void onBuffering(int percent) { }
            public void onStreamDataEnd() { }
        });

        assertEquals(BasePlayer.PlayErrorCode.PLAY_ERROR_NONE, player.play(item));
        // The duration comes from the file size, 32000 bytes being 1000 ms, while the current time
        // starts at the 500 ms offset.
        assertEquals(1000, player.getDuration());
        assertEquals(500, player.getCurrentTime());
        // Up to 40 rounds of 250 ms of looper time, with short real sleeps so the playback thread
        // can post its events; the loop stops once finished is seen.
        for (int i = 0; i < 40 && !events.toString().contains("finished"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        // A further second of idling gives any repeated finish or stop event time to show up in
        // the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // No prepare, pause or stop event is expected on this path.
        assertEquals("opening started finished ", events.toString());
        assertEquals(PlayState.READY, player.getState());
    }

    @Test
    public void aPcmMusicItemCountsItsPositionFromItsStartOffset() throws Exception {
        File pcm = tmp.newFile();
        Files.write(pcm.toPath(), new byte[32000]);
        // The 500 passed here is the start offset that getCurrentTime reports below.
        PcmMusicItem item = new PcmMusicItem(500);
        item.setSampleRate(16000);
        item.setChannelCount(1);
        item.setBitsPerSample(16);
        item.setPcmData(pcm.getPath());

        PCMPlayer player = new PCMPlayer();
        player.create(RuntimeEnvironment.getApplication());
        assertEquals(BasePlayer.PlayErrorCode.PLAY_ERROR_NONE, player.play(item));
        assertEquals(500, player.getCurrentTime());
        // Stops playback so it does not run on past the test.
        player.stop();
    }
}
