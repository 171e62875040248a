/*
 * Runs each audio tool screen end to end on media that ffmpeg makes in a temporary folder, and
 * checks the exported PCM by its length and by the strength of its tones. Device media comes from
 * MediaProvider, which answers queries from the MEDIA rows. Other tools get their source through
 * choose, which posts the refresh event the select screen posts. open keeps each controller so
 * close can tear its screen down. exported confirms the name dialog and reads the result from the
 * export intent; pcm turns that result into samples, and level measures one frequency in them.
 */
package com.welretix.texttospeech.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.arthenica.mobileffmpeg.Execution;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.my.utils.SPUtils;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.SignIn;
import standin.server.StandInServer;

/**
 * The audio tools, each driven through its screen as a member uses it, on audio and a video that
 * the test makes with ffmpeg; each result is the app's PCM (16-bit mono, 16000 Hz) handed on to
 * export.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    /**
     * A new folder for each test holds the generated media and outputs.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's media as MediaStore lists them: path, title, artist, name, added, duration. */
    static final List<Object[]> MEDIA = new ArrayList<>();
    /**
     * Controllers of the screens opened through open, destroyed in close; activities built
     * directly with Robolectric are not in this list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Registered under the authority media by setupContentProvider, so the app's MediaStore
     * queries reach it.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : MEDIA) {
                // A row goes to video queries when its path ends in .mp4 and to audio queries
                // otherwise, matched against the Uri's path. A one-column projection gets only the
                // path.
                if (uri.getPath().contains(((String) row[0]).endsWith(".mp4") ? "video" : "audio")) {
                    cursor.addRow(projection.length == 1 ? new Object[]{row[0]} : row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void member() throws Exception {
        // The account singletons start afresh on this test's application.
        for (Class<?> type : new Class<?>[]{AccountManager.class, LoginManager.class}) {
            // Each class's static field named instance is cleared by reflection, so the next
            // access builds it on this test's application.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Signs in as the login screen does, against the stand-in server.
        System.setProperty("tts.server", StandInServer.startLocal());
        // The server address is needed only for sign-in, so the property is cleared straight
        // after.
        SignIn.newUser(context);
        System.clearProperty("tts.server");
        // SVipStatus 1 lets exports through; aFreeUserIsStoppedAtExport sets it to 0.
        SPUtils.put(context, "SVipStatus", "1");
        // MEDIA is static, so rows from an earlier test must be removed.
        MEDIA.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Every data source the shadow player meets gets 1000 ms of media info, so players prepare
        // without each file being registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Lets ButterKnife take clicks again before the looper is reset.
        idle();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /**
     * The one-argument form passes a null intent to open a screen without extras.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A tone of the given length and pitch: an mp3, or with a picture an mp4. */
    private String media(String name, int seconds, int hz) {
        String path = dir.getRoot() + "/" + name;
        // For an mp4, a blue 64x64 colour source of the same length is added as a second input.
        // -shortest ends at the shorter input and -y overwrites any file already there. For
        // example, media("clip.mp4", 4, 440) gives a 4 second blue video with a 440 Hz tone.
        String video = name.endsWith(".mp4") ? "-f lavfi -i color=c=blue:s=64x64:d=" + seconds + " " : "";
        Execution.ffmpeg("-y " + video + "-f lavfi -i sine=frequency=" + hz + ":duration=" + seconds + " -shortest " + path);
        return path;
    }

    /** The source chosen in AudioSelectActivity, as it hands it on. */
    private static void choose(String path, int seconds) {
        // The Mp3Info gets the path, the file name twice, the artist me and the length in
        // milliseconds, so 2 seconds becomes 2000. Posting on refresh reaches the open tool, and
        // idling delivers the event.
        MusicWorkEvent event = new MusicWorkEvent("update_audio");
        event.setMp3Info(new Mp3Info(path, new File(path).getName(), "me", new File(path).getName(), "", seconds * 1000));
        RxBus.get().post("refresh", event);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idling before the click runs pending work, and idling after runs what the click posted.
     */
    private static void click(Activity screen, int id) {
        idle();
        screen.findViewById(id).performClick();
        idle();
    }

    /** The result, named in the tools' name dialog, as the export screen gets it. */
    private static AudioItem exported(Activity tool) throws Exception {
        // Waits until the latest dialog has a sure button, then confirms it. The export intent
        // must say it comes from tools and carry the result under key_tts_data.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        Intent export = shadowOf(tool).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        assertEquals("tools", export.getStringExtra("from"));
        return (AudioItem) export.getSerializableExtra("key_tts_data");
    }

    /** The samples of a result kept as the app's PCM. */
    private static short[] pcm(Activity tool) throws Exception {
        String path = exported(tool).path;
        // The whole file is read in one call, and the test fails if fewer bytes come back.
        byte[] data = new byte[(int) new File(path).length()];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(data.length, in.read(data));
        }
        short[] samples = new short[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The samples are little-endian and 16 bits wide: the low byte is masked to 0..255 and
            // the high byte keeps its sign. For example, bytes 0x10 and 0xFF give 0xFF10, which is
            // -240.
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return samples;
    }

    /** The strength of one frequency between two times (seconds) of 16000 Hz samples. */
    private static double level(short[] pcm, double hz, double from, double to) {
        // Correlates the samples with a cosine and a sine of the frequency, advancing w radians
        // per sample, and divides the magnitude by the sample count, so a pure tone of amplitude A
        // gives about A/2. For example, 0.2 to 0.8 s sums samples 3200 to 12799.
        double w = 2 * Math.PI * hz / 16000, re = 0, im = 0;
        for (int i = (int) (from * 16000); i < (int) (to * 16000); i++) {
            re += pcm[i] * Math.cos(w * i);
            im += pcm[i] * Math.sin(w * i);
        }
        return Math.hypot(re, im) / ((to - from) * 16000);
    }

    @Test
    public void cutFromAChosenDeviceFileKeepsTheChosenRange() throws Exception {
        String song = media("song.mp3", 5, 440);
        // The row gives the path, title, artist, name, an added time of 0 and 5000 ms, so the song
        // appears in answers to audio queries.
        MEDIA.add(new Object[]{song, "song", "me", "song.mp3", 0L, 5000});
        // The user centre page leads to the tool.
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("index", 3));
        click(home, R.id.m_tool_cut_ll);
        AudioCutActivity cut = open(AudioCutActivity.class, shadowOf(home).getNextStartedActivity());
        click(cut, R.id.m_add_rl);
        Intent pick = shadowOf(cut).getNextStartedActivity();
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, pick).setup().get();
        ExpandableListView list = select.findViewById(R.id.m_expand_lv);
        // Group 0, child 0 is the only file listed, and clicking its root selects it before sure
        // is pressed.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.m_root_ll).performClick();
        click(select, R.id.m_sure_tv);
        assertTrue(select.isFinishing());

        // A range of 1 to 3 seconds must give 2 s, which is 32000 samples at 16000 Hz, within 800
        // samples (50 ms).
        cut.onRangeChanged(1, 3);
        click(cut, R.id.m_export_tv);
        assertEquals(2 * 16000, pcm(cut).length, 800);
    }

    @Test
    public void formatWritesTheChosenFormat() throws Exception {
        AudioFormatActivity format = open(AudioFormatActivity.class);
        choose(media("song.mp3", 2, 440), 2);
        AbsListView grid = format.findViewById(R.id.m_format_gv);
        // Position 1 of the format grid is wav, as the item's format and the WAVE tag at bytes 8
        // to 11 of the RIFF header confirm. The item's path holds the tool's title, and the file
        // is at savePath.
        grid.performItemClick(null, 1, 1);
        click(format, R.id.m_export_tv);
        AudioItem item = exported(format);
        assertEquals("格式转化", item.path);
        assertEquals("wav", item.format);
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(item.savePath)) {
            in.read(head);
        }
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
        assertEquals(2000, FFprobe.getMediaInformation(item.savePath).getDuration(), 100);
    }

    @Test
    public void extractTakesTheSoundOfTheChosenVideoRange() throws Exception {
        String clip = media("clip.mp4", 4, 440);
        MEDIA.add(new Object[]{clip, "clip", "me", "clip.mp4", 0L, 4000});
        AudioExtractActivity extract = open(AudioExtractActivity.class);
        click(extract, R.id.add_media);
        Intent pick = shadowOf(extract).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        // PickerActivity's content root holds the video list as its first child. Clicking row 0
        // sets the picker's result, which is handed back to the extract screen by hand.
        ListView videos = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        videos.performItemClick(null, 0, 0);
        shadowOf(extract).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, extract.findViewById(R.id.play_layout).getVisibility());

        extract.onRangeChanged(1, 3);
        click(extract, R.id.export);
        short[] pcm = pcm(extract);
        assertEquals(2 * 16000, pcm.length, 800);
        // Between 0.2 and 1.8 s of the cut, the 440 Hz tone must still be strong.
        assertTrue(level(pcm, 440, 0.2, 1.8) > 1000);
    }

    @Test
    public void musicHoldsTheVoiceOverTheLongerLoopedBackground() throws Exception {
        AudioMusicActivity music = open(AudioMusicActivity.class);
        click(music, R.id.m_add_music_rl);
        choose(media("bg.mp3", 2, 220), 2);
        click(music, R.id.add_ft_audio);
        choose(media("voice.mp3", 3, 880), 3);
        ((SeekBar) music.findViewById(R.id.bg_delay_seekbar)).setProgress(1);
        ((SeekBar) music.findViewById(R.id.ft_delay_seekbar)).setProgress(1);
        // Both delay bars are set to 1, which the layout below reads as 1 s. A tolerance of 1600
        // samples allows 0.1 s.
        click(music, R.id.m_export_tv);
        short[] pcm = pcm(music);
        // 1 s of background, the 3 s voice over it, then 1 s more background.
        assertEquals(5 * 16000, pcm.length, 1600);
        // The checks use three windows: 0.2 to 0.8 s must hold only the background, 1.5 to 3.5 s
        // both tones, and 4.2 to 4.8 s no voice.
        assertTrue(level(pcm, 880, 0.2, 0.8) < 100);
        assertTrue(level(pcm, 220, 0.2, 0.8) > 500);
        assertTrue(level(pcm, 880, 1.5, 3.5) > 500);
        assertTrue(level(pcm, 220, 1.5, 3.5) > 300);
        assertTrue(level(pcm, 880, 4.2, 4.8) < 100);
    }

    @Test
    public void voiceEffectChangesThePitch() throws Exception {
        AudioFmodActivity fmod = open(AudioFmodActivity.class);
        choose(media("voice.mp3", 2, 440), 2);
        // The third effect (lolita) raises the pitch by 1.4 times.
        ((AbsListView) fmod.findViewById(R.id.m_fmod_gv)).performItemClick(null, 2, 2);
        click(fmod, R.id.m_export_tv);
        short[] pcm = pcm(fmod);
        // 440 times 1.4 is 616 Hz, which must be more than ten times as strong as the original
        // pitch.
        assertTrue(level(pcm, 616, 0.3, 1.5) > 10 * level(pcm, 440, 0.3, 1.5));
    }

    @Test
    public void concatJoinsTheClipsAndPausesInTheListOrder() throws Exception {
        AudioConcatActivity concat = open(AudioConcatActivity.class);
        choose(media("a.mp3", 2, 440), 2);
        // The list now holds clip a, the pause and clip b, so row 2 is b.
        click(concat, R.id.m_add_delay_ll);
        choose(media("b.mp3", 1, 880), 1);
        ListView rows = concat.findViewById(R.id.m_merge_lv);
        // The last clip moves up, before the pause.
        View last = rows.getAdapter().getView(2, null, rows);
        last.findViewById(R.id.m_up_music_iv).performClick();
        click(concat, R.id.m_export_tv);
        short[] pcm = pcm(concat);
        // a (2 s) and b (1 s) come first, then the pause; a total of 4 s means the pause lasts
        // about 1 s, and the last window checks that it is silent.
        assertEquals(4 * 16000, pcm.length, 1600);
        // Three tracks (the silence under them and the two clips) are mixed, each at a third.
        assertTrue(level(pcm, 440, 0.3, 1.7) > 300);
        assertTrue(level(pcm, 880, 2.2, 2.8) > 300);
        assertTrue(level(pcm, 880, 3.2, 3.8) < 50);
    }

    @Test
    public void aFreeUserIsStoppedAtExport() throws Exception {
        // With SVipStatus set to 0, the export button must show ExportLimitDialog, first with no
        // source chosen and then with one.
        SPUtils.put(RuntimeEnvironment.getApplication(), "SVipStatus", "0");
        click(open(AudioMusicActivity.class), R.id.m_export_tv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportLimitDialog);
        // Resetting makes sure the second check cannot see the first dialog.
        ShadowDialog.reset();
        AudioFormatActivity format = open(AudioFormatActivity.class);
        choose(media("song.mp3", 1, 440), 1);
        click(format, R.id.m_export_tv);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportLimitDialog);
        // After 300 ms and an idle, the limit dialog must still be the latest, so no later dialog
        // has replaced it.
        Thread.sleep(300);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportLimitDialog);
    }

    @Test
    public void exportCopyCarriesTheAigcLabelAndAFailedCopyIsReported() throws Exception {
        String voice = media("voice.mp3", 1, 440);
        String out = dir.getRoot() + "/labelled.mp3";
        AtomicReference<Integer> code = new AtomicReference<>();
        AudioConverter.ConvertListener listener = new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onMediaResult(int result, String message) {
                code.set(result);
            }
        };
        // The third argument is a JSON label that the copy must write as the AIGC metadata tag,
        // and success is reported as result code 0.
        AudioConverter.convert(voice, out, "{\"Label\":\"1\"}", listener);
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        MediaInformation info = FFprobe.getMediaInformation(out);
        boolean labelled = false;
        for (Map.Entry<String, String> tag : info.getMetadataEntries()) {
            labelled |= tag.getKey().equals("AIGC") && tag.getValue().contains("Label");
        }
        assertTrue(labelled);

        code.set(null);
        // A source that does not exist must report a non-zero code through the same listener. The
        // code is reset to null first so the wait sees this new call.
        AudioConverter.convert(dir.getRoot() + "/missing.mp3", out, "x", listener);
        await(() -> code.get() != null);
        assertTrue(code.get() != 0);
    }
}
