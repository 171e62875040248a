/*
 * Drives SamplesActivity against a local server whose address is passed through the tts.server
 * system property, set before each test and cleared after. The sample types and lists arrive from
 * network calls, so await polls a condition while running the main looper. open builds the
 * activity and waits until its grid holds five types. One test follows a text sample from the
 * editor back into HomeActivity's input, and the other checks that a record sample plays through
 * MediaPlayer.
 */
package com.welretix.texttospeech.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.FFprobe;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizGetRecordSamplesRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RecordSamples;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import standin.server.StandInServer;

/** The samples screen from the editor: its types and samples come from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SamplesActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server's address reaches the app only through this property, which tearDown clears.
        System.setProperty("tts.server", StandInServer.startLocal());
        // a click of an earlier test may have left ButterKnife's debounce shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
    }

    /**
     * Runs up to 1500 rounds of idling the main looper and sleeping 10 ms, about 15 seconds in
     * all. The final check fails the test if the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static SamplesActivity open(Intent intent) throws InterruptedException {
        SamplesActivity samples = Robolectric.buildActivity(SamplesActivity.class, intent).setup().get();
        GridView grid = samples.findViewById(R.id.samples_title_grid);
        // three text-sample types and two record-sample types
        await(() -> grid.getAdapter().getCount() == 5);
        return samples;
    }

    @Test
    public void usingATextSampleFillsTheEditor() throws Exception {
        // HomeActivity is built without extras. Its text-sample entry m_txt_ll starts
        // SamplesActivity, and that same intent is used to open the samples screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.m_txt_ll).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SamplesActivity.class.getName(), started.getComponent().getClassName());
        SamplesActivity samples = open(started);
        ListView list = samples.findViewById(R.id.text_samples_list);
        // the first type, 广告促销, holds two samples
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("超市促销", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The make button writes the sample's text into the open HomeActivity's input and starts
        // HomeActivity again with index 0.
        row.findViewById(R.id.make_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本店全场商品八折优惠，买二送一，欢迎新老顾客光临选购。",
                ((EditText) home.findViewById(R.id.m_input_et)).getText().toString());
        Intent back = shadowOf(samples).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("index", -1));
    }

    @Test
    public void aRecordSamplePlays() throws Exception {
        AtomicReference<RecordSamples> records = new AtomicReference<>();
        // The record samples are fetched directly first, to learn the URL of the first item, which
        // the screen is expected to play.
        new BizGetRecordSamplesRequest(RuntimeEnvironment.getApplication()).start(new BizGetRecordSamplesRequest.BizRecordSamplesListener() {
            @Override
            public void onSuccess(RecordSamples recordSamples) {
                records.set(recordSamples);
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        await(() -> records.get() != null);
        String url = records.get().getItems().get(0).getUrl();
        // FFprobe reads the length of the audio at that URL. The length is registered with
        // ShadowMediaPlayer so the shadow player can prepare and start that data source.
        long duration = FFprobe.getMediaInformation(url).getDuration();
        assertTrue(duration > 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The shadow of every MediaPlayer created from here on is collected, so the player the
        // screen starts can be found afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        SamplesActivity samples = open(new Intent(RuntimeEnvironment.getApplication(), SamplesActivity.class));
        GridView grid = samples.findViewById(R.id.samples_title_grid);
        // the first record type, 店铺叫卖
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        // After the grid click on position 3, the record list must be visible and filled with that
        // type's samples.
        ListView list = samples.findViewById(R.id.record_samples_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("水果特价", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.play_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test passes when any collected player is in STARTED on the first sample's URL; other
        // players the screen created do not count.
        boolean playing = false;
        for (ShadowMediaPlayer p : players) {
            playing |= p.getState() == ShadowMediaPlayer.State.STARTED && DataSource.toDataSource(url).equals(p.getDataSource());
        }
        assertTrue(playing);
    }
}
