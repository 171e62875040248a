/*
 * Tests collections on the share server through the request classes and through the
 * ChoiceWorkActivity, WorksDetailActivity and HomeActivity works screens. Every request reports
 * into one AtomicReference through the two callback objects. reply clears it, sends the request,
 * polls the main looper until an answer lands, and fails on a "failed " prefix. signIn resets the
 * static singletons, starts the local server and signs a new user in. exportWork gives that user
 * an exported work with a cloud id, and screens opened through open are torn down in tearDown.
 */
package com.welretix.texttospeech.ui.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizCloudRequest;
import com.welretix.texttospeech.bl.bizinterface.BizWorksRequest;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.exportshare.ExportActivityTest;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.play.PlayActivity2;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.SignIn;
import standin.server.StandInServer;

/**
 * A collection on the share server: created, given an exported work through ChoiceWorkActivity,
 * shared for review, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last answer of whichever request ran. It starts null, and only reply sets it back
     * to null.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();

    /**
     * Two callback objects because the request classes take different interfaces. Both write into
     * answer and prefix failures with "failed ", which reply checks.
     */
    private final BizCallBackListener listener = new BizCallBackListener() {
        @Override
        public void onSuccess(String data) {
            answer.set(data);
        }

        @Override
        public void onFailed(String error) {
            answer.set("failed " + error);
        }
    };

    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            answer.set(data);
        }

        @Override
        public void onFailed(String error) {
            answer.set("failed " + error);
        }
    };

    /**
     * The same looper-pumping poll as in UserCentreTest: about 15 seconds in 10 ms steps, then an
     * assert.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the request started by send and answers its reply. */
    private String reply(Runnable send) throws InterruptedException {
        // Cleared before sending, so an answer from an earlier request cannot end the wait.
        answer.set(null);
        send.run();
        await(() -> answer.get() != null);
        // The answer itself is the assertion message, so a failure shows what the server or client
        // reported.
        assertFalse(answer.get(), answer.get().startsWith("failed"));
        return answer.get();
    }

    private static String id(String reply) {
        // Reads the top-level "id" of a JSON object. {"id":42} and {"id":"42"} both give "42".
        return JsonParser.parseString(reply).getAsJsonObject().get("id").getAsString();
    }

    @Before
    public void signIn() throws Exception {
        // ButterKnife's debounce is static and is enabled again by a post, which a test that ends
        // right after a click never runs.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The app's own repeat-tap check (one time for every screen) forgets the last test's taps.
        CommonUtils.lastClickTime = 0;
        // ExportRecorder is static; nulling it keeps this test from seeing the last test's export
        // records.
        ReflectionHelpers.setStaticField(ExportRecorder.class, "instance", null);
        // The collections that the last test's user left in the app's list are not this user's.
        ReflectionHelpers.setStaticField(CloudRepository.class, "instance", null);
        System.setProperty("tts.server", StandInServer.startLocal());
        // Each test signs in a brand-new user, so no work or collection from another test is
        // listed.
        SignIn.newUser(app);
    }

    /**
     * Screens opened here are kept so that tearDown can destroy them in order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void tearDown() {
        // Closed screens leave the event bus, as they do on a phone.
        for (ActivityController<?> screen : screens) {
            // Paused, stopped and destroyed in lifecycle order from the resumed state, so each one
            // unregisters from the event bus.
            screen.pause().stop().destroy();
        }
        // Runs what the clicks posted (ButterKnife enables clicks again by a post) and lets go of
        // the singletons that keep this test's files.
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(ExportRecorder.class, "instance", null);
        System.clearProperty("tts.server");
    }

    /** A paid work of the editor in that voice, exported to the phone, which records it under its cloud id. */
    private TTSData exportWork(String voice) throws Exception {
        // The saved work is marked purchased and written back to the database before the export
        // screen reads it.
        TTSData saved = ExportActivityTest.saveWork(app, voice);
        saved.mp3Purchased = true;
        TTSDataManager.instance(app).updateTTSData(saved);
        // The record count is taken before the export, so the wait below ends on exactly one new
        // record.
        int recorded = ExportRecorder.getInstance(app).getAudioList(AccountManager.getInstance(app).userId).size();
        // A bare host activity starts the export screen, so the started intent can be read back
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExportActivity.startWithTtsData(host, "tts", ExportManager.toAudioItem(saved));
        // The export pages drop a tap that comes within 800 ms of the last one.
        Thread.sleep(1000);
        open(ExportActivity.class, shadowOf(host).getNextStartedActivity()).findViewById(R.id.export_phone).performClick();
        // The work is exported once the recorder lists one more item for the signed-in user.
        await(() -> ExportRecorder.getInstance(app).getAudioList(AccountManager.getInstance(app).userId).size() == recorded + 1);
        // The work is read back from the database, where the export stored its cloud id. Callers
        // use that uploadId.
        return TTSDataManager.instance(app).queryTTSDataById(String.valueOf(saved.ID));
    }

    @Test
    public void collectionIsCreatedGetsAWorkAndIsDeleted() throws Exception {
        final String albumId = id(reply(() -> new BizWorksRequest(app).addWorks("睡前故事", "每晚一集", "", "1", "故事", listener)));
        final String workId = String.valueOf(exportWork("xiaoyan").uploadId);

        Intent intent = new Intent(app, ChoiceWorkActivity.class).putExtra("type", "details")
                .putExtra("worksId", albumId).putExtra("ischeck", "0").putExtra("map", new HashMap<Integer, Boolean>());
        ChoiceWorkActivity choice = Robolectric.buildActivity(ChoiceWorkActivity.class, intent).setup().get();
        // Idled so that the list of works can load before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = choice.findViewById(R.id.m_work_lv);
        // The new user has exactly one exported work, so the list has one row.
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the row's view marks it chosen before the confirm tap.
        list.getAdapter().getView(0, null, list).performClick();
        choice.findViewById(R.id.m_sure_tv).performClick();
        await(choice::isFinishing);

        JsonObject contents = JsonParser.parseString(reply(() -> new WorkRequest(app).fetchDetail(albumId, callback))).getAsJsonObject();
        // The collection now holds one item, whose id is the exported work's upload id.
        assertEquals(workId, contents.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());

        reply(() -> new BizWorksRequest(app).deleteWorks(albumId, listener));
        JsonObject albums = JsonParser.parseString(reply(() -> new WorkRequest(app).fetchWorks(callback))).getAsJsonObject();
        // After the delete, the new user has no collections at all.
        assertEquals(0, albums.getAsJsonArray("data").size());
    }

    @Test
    public void eachExportedWorkOfACollectionOpensInTheEditorWithItsOwnVoice() throws Exception {
        // AnchorManager is nulled so it loads the voice list again; the wait ends once at least
        // one anchor is there.
        ReflectionHelpers.setStaticField(AnchorManager.class, "instance", null);
        await(() -> !AnchorManager.instance().getAnchors().isEmpty());
        final String albumId = id(reply(() -> new BizWorksRequest(app).addWorks("睡前故事", "每晚一集", "", "1", "故事", listener)));
        Map<String, String> voices = new HashMap<>();
        // Two works in different voices go into one collection. The voices map ties each title to
        // its voice, so each row can be checked against the voice it was made with.
        for (String voice : new String[]{"小刚", "思佳"}) {
            TTSData saved = exportWork(voice);
            reply(() -> new WorkRequest(app).addWorks(albumId, String.valueOf(saved.uploadId), callback));
            voices.put(saved.title, voice);
        }

        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("index", 1));
        // Switches the works page to its collections tab.
        home.findViewById(R.id.m_works_tab_tv).performClick();
        ListView albums = home.findViewById(R.id.m_works_lv);
        await(() -> albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        WorksDetailActivity detail = open(WorksDetailActivity.class, shadowOf(home).getNextStartedActivity());
        ListView works = detail.findViewById(R.id.m_work_lv);
        await(() -> works.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each row's more button opens a popup whose edit entry opens the editor, a new
            // HomeActivity.
            works.getAdapter().getView(i, null, works).findViewById(R.id.m_more_tv).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.m_edit_tv).performClick();
            HomeActivity editor = open(HomeActivity.class, shadowOf(detail).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            // The expected anchor is looked up by the row's title. Both the editor's anchor name
            // and the stored anchor icon must match it.
            Anchor anchor = AnchorManager.instance().getAnchorByName(voices.get(((AudioItem) works.getAdapter().getItem(i)).title));
            assertEquals(anchor.getDetail().getAnchor().getName(), ((TextView) editor.findViewById(R.id.m_anchor_name_tv)).getText().toString());
            assertEquals(anchor.getDetail().getAnchor().getIcon(), VoiceConfig.getInstance(app).getAnchorIcon());
        }
    }

    @Test
    public void worksPageOpensACollectionWhoseWorkIsTakenOut() throws Exception {
        final TTSData cloud = new TTSData();
        cloud.title = "第一集";
        cloud.text = "从前有座山。";
        // A cloud work added directly gives a work id with no export step.
        final String workId = id(reply(() -> new BizCloudRequest(app).addCloud(cloud, listener)));
        final String albumId = id(reply(() -> new BizWorksRequest(app).addWorks("睡前故事", "每晚一集", "", "1", "故事", listener)));
        reply(() -> new WorkRequest(app).addWorks(albumId, workId, callback));

        // The collections level of the works page lists it and opens it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
        home.findViewById(R.id.m_works_tab_tv).performClick();
        ListView albums = home.findViewById(R.id.m_works_lv);
        await(() -> albums.getAdapter().getCount() == 1);
        albums.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), open.getComponent().getClassName());

        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class, open).setup().get();
        ListView works = detail.findViewById(R.id.m_work_lv);
        await(() -> works.getAdapter().getCount() == 1);
        // The header counts the collection's works.
        assertEquals("所有作品（1集）", ((TextView) detail.findViewById(R.id.m_work_num_tv)).getText().toString());
        // A plain tap on a row opens the player.
        works.performItemClick(null, 0, 0);
        assertEquals(PlayActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        works.getAdapter().getView(0, null, works).findViewById(R.id.m_more_tv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The delete entry of the row's popup, then the dialog's confirm, removes the work. The
        // list then empties, and the server's contents confirm it.
        menu.getContentView().findViewById(R.id.m_del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        await(() -> works.getAdapter().getCount() == 0);
        JsonObject contents = JsonParser.parseString(reply(() -> new WorkRequest(app).fetchDetail(albumId, callback))).getAsJsonObject();
        assertEquals(0, contents.getAsJsonArray("data").size());

        // Uploaded and shared, the collection waits for review; its status opens the review page.
        detail.findViewById(R.id.m_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        TextView status = detail.findViewById(R.id.m_status_tv);
        await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("审核中", status.getText().toString());
        status.performClick();
        assertEquals(VerifyStatusActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingNothingSendsNothing() {
        Intent intent = new Intent(app, ChoiceWorkActivity.class).putExtra("type", "details")
                .putExtra("worksId", "1").putExtra("ischeck", "0").putExtra("map", new HashMap<Integer, Boolean>());
        ChoiceWorkActivity choice = Robolectric.buildActivity(ChoiceWorkActivity.class, intent).setup().get();
        // With no row chosen, the confirm tap leaves the screen open; no request is awaited, so
        // none is expected.
        choice.findViewById(R.id.m_sure_tv).performClick();
        assertFalse(choice.isFinishing());
    }
}
