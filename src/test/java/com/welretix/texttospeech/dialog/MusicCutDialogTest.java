/*
 * Drives MusicCutDialog inside a plain Activity. A raw MP3 is copied into the music folder and
 * handed over as a local DownloadTask, a drag from 2 to 5 is simulated and OK is pressed. The
 * callback's result arrives while the main Looper is idled. The test then checks what VoiceConfig
 * saved and measures the cut file with ffprobe.
 */
package com.welretix.texttospeech.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Cutting the background music: the range picked on the wave is cut out with ffmpeg into the
 * temporary MP3, which becomes the music with its start and length.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicCutDialogTest {

    @Test
    public void theChosenRangeIsCutOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog reads the song from localPath, so the file must exist there first.
        FileUtil.copyFilesFromRaw(activity, R.raw.diamond, "song.mp3", CommonConfig.getMusicPath());
        DownloadTask task = new DownloadTask();
        task.name = "song";
        task.taskFrom = DownloadTask.TaskFrom.Local;
        task.localPath = CommonConfig.getMusicPath() + "song.mp3";
        final AtomicReference<Boolean> cut = new AtomicReference<>();
        MusicCutDialog dialog = new MusicCutDialog(activity);
        dialog.setTask(task);
        dialog.setOnCallBackListener(cut::set);
        dialog.show();

        // Start 2 and end 5, so the saved length must be 3.
        dialog.onDragFinish(2, 5);
        dialog.findViewById(R.id.ok).performClick();
        // Up to 1000 rounds of 10 ms; cut::set fills the reference with the dialog's Boolean
        // result.
        for (int i = 0; i < 1000 && cut.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, cut.get());
        VoiceConfig config = VoiceConfig.getInstance(activity);
        // The music is saved as "name;path", here naming the temporary MP3 the cut wrote.
        assertEquals("song;" + CommonConfig.getMp3TmpPath(), config.getBackgroundMusicPath());
        assertEquals("2", config.getMusicStart());
        assertEquals("3", config.getMusicLength());
        // With these options ffprobe prints only the duration in seconds, which must be within
        // 0.15 of 3.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                CommonConfig.getMp3TmpPath()).start();
        double seconds = Double.parseDouble(new java.util.Scanner(probe.getInputStream()).next());
        assertTrue("cut length " + seconds, Math.abs(seconds - 3) < 0.15);
    }
}
