package com.welretix.texttospeech.ui.exportshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizActivateGiftCardRequest;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.KeychainManage;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.exportshare.ShareVoiceDataManage;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.ShareDialog;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.tools.AudioToolsTest;
import com.welretix.texttospeech.wxapi.WXPayEntryActivity;
import com.welretix.texttospeech.wxpay.WeixinPayHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.PaidSwitch;
import standin.server.SignIn;
import standin.server.StandInServer;

/**
 * Exporting a saved work from the export page: an unpaid work is refused to a free user (sent to
 * pay, where WeChat's paid answer lets the pay page export it) and written as MP3 and MP4 (to the
 * phone and the album) for a VIP member, whom the stand-in server made one; a paid one goes to a
 * computer through the U-disk page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive the app that Robolectric makes for each test.
        System.setProperty("tts.server", StandInServer.startLocal());
        for (String[] s : new String[][]{{"com.welretix.texttospeech.bl.db.TTSDataManager", "mSelf"},
                {"com.welretix.texttospeech.bl.db.UserBizInfo", "mSelf"},
                {"com.welretix.texttospeech.common.login.LoginManager", "instance"},
                {"com.welretix.texttospeech.common.account.AccountManager", "instance"},
                {"com.welretix.texttospeech.bl.umeng.GrayControlManage", "instance"},
                {"com.welretix.texttospeech.common.dialogs.VoiceConfig", "instance"},
                {"com.welretix.texttospeech.bl.pay.PayInfoManage", "mSelf"},
                {"com.welretix.texttospeech.bl.db.KeychainManage", "mSelf"},
                {"com.welretix.texttospeech.common.data.ExportRecorder", "instance"}}) {
            ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
        }
        // The app's own repeat-tap check (one time for every screen) forgets the last test's taps.
        CommonUtils.lastClickTime = 0;
        // What the start does once the user has agreed to the privacy statement.
        ((MyApplication) app).initApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        // Destroyed pages leave the event bus, as they do on a phone.
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
    }

    private final List<ActivityController<?>> pages = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            // The main thread's clock goes on with the real one, for the app's delayed steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A work as the editor saves it: its MP3 (named by its title) and lyrics in the works folder,
     * its PCM for the player; not yet paid for.
     */
    public static TTSData saveWork(Context context) throws Exception {
        return saveWork(context, "xiaoyan");
    }

    public static TTSData saveWork(Context context, String voice) throws Exception {
        TTSData data = new TTSData();
        data.time = String.valueOf(System.nanoTime());
        data.title = "hello" + data.time;
        data.mp3worksName = data.title + ".mp3";
        data.rawPcmFileName = CommonConfig.getTmpPath() + data.time + ".pcm";
        data.lrcFileName = CommonConfig.getWorksPath() + data.time + ".lrc";
        new File(CommonConfig.getTmpPath()).mkdirs();
        new File(CommonConfig.getWorksPath()).mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                "-ar", "16000", "-ac", "1", data.getMp3worksPath(), "-f", "s16le", "-ar", "16000", "-ac", "1", data.rawPcmFileName).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        Files.write(new File(data.lrcFileName).toPath(), "[00:00.00]你好，世界\n".getBytes("UTF-8"));
        data.text = "你好，世界";
        data.textLength = data.text.length();
        data.voiceName = voice;
        data.authorid = UserBizInfo.instance(context).userid;
        data.duration = 2000;
        TTSDataManager.instance(context).addTTSData(data);
        return TTSDataManager.instance(context).getTTSDataList(data.authorid).get(0);
    }

    /** The export page for the work, as the works list's menu opens it. */
    private ExportActivity openExport(TTSData work) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExportActivity.startWithTtsData(host, "tts", ExportManager.toAudioItem(work));
        return open(ExportActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unpaidWorkIsRefusedToAFreeUserUntilTheyBecomeAMember() throws Exception {
        SignIn.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        TTSData work = saveWork(app);
        ExportActivity export = openExport(work);

        export.findViewById(R.id.export_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pay = shadowOf(export).getNextStartedActivity();
        assertEquals(PayCenterActivity2.class.getName(), pay.getComponent().getClassName());
        assertFalse(new File(CommonConfig.getExportMp3Path() + work.mp3worksName).exists());
        assertFalse(TTSDataManager.instance(app).queryTTSDataById(String.valueOf(work.ID)).mp3Purchased);
        // The pay page covers the export page; it gets the work and prices it in coins.
        pages.get(0).pause();
        PayCenterActivity2 center = open(PayCenterActivity2.class, pay);
        center.findViewById(R.id.m_buy_coin_ll).performClick();
        assertEquals("导出文件需10金币", ((TextView) center.findViewById(R.id.m_tip_tv)).getText().toString());

        // Once the user is a member, the open page prices the work anew and exports it.
        PaidSwitch.grantVip(UserBizInfo.instance(app).userid, 30);
        PayInfoManage.instance(app).update("", null);
        await(() -> "1".equals(VoiceConfig.getInstance(app).getVipStatus()));
        pages.get(0).resume();
        // The page drops a second export tap that comes within 800 ms of the first.
        Thread.sleep(1000);
        export.findViewById(R.id.export_phone).performClick();
        await(() -> new File(CommonConfig.getExportMp3Path() + work.mp3worksName).isFile());
    }

    @Test
    public void weChatsPaidAnswerLetsThePayPageExportTheWork() throws Exception {
        SignIn.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        TTSData work = saveWork(app);
        ExportActivity export = openExport(work);
        export.findViewById(R.id.export_phone).performClick();
        await(() -> shadowOf(export).peekNextStartedActivity() != null);
        PayCenterActivity2 center = open(PayCenterActivity2.class, shadowOf(export).getNextStartedActivity());
        center.findViewById(R.id.m_wechat_ll).performClick();
        // ButterKnife takes the next click once the main thread has run what this one posted.
        shadowOf(Looper.getMainLooper()).idle();
        center.findViewById(R.id.m_pay_tv).performClick();
        String id = String.valueOf(work.ID);
        await(() -> ExportRecorder.getInstance(app).findItemById(id) != null);
        assertFalse(ExportRecorder.getInstance(app).findItemById(id).exported);

        // WeChat answers the page's order; a cancelled answer exports nothing, though the order is paid.
        PaidSwitch.payNewest(UserBizInfo.instance(app).userid);
        String prepayId = WeixinPayHelper.getInstance(app).req.prepayId;
        open(WXPayEntryActivity.class, answerFromWeChat(prepayId, BaseResp.ErrCode.ERR_USER_CANCEL));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ExportRecorder.getInstance(app).findItemById(id).exported);
        open(WXPayEntryActivity.class, answerFromWeChat(prepayId, BaseResp.ErrCode.ERR_OK));
        await(() -> ExportRecorder.getInstance(app).findItemById(id).exported);
        assertTrue(center.isFinishing());
    }

    /** What WeChat sends back to the app's WXPayEntryActivity for the payment of a prepay id. */
    public static Intent answerFromWeChat(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userWithEnoughCoinsPaysForTheWorkAndExportsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignIn.newUser(host);
        final AtomicReference<Integer> added = new AtomicReference<>();
        new BizActivateGiftCardRequest(host).start(new BizActivateGiftCardRequest.BizActivateGiftCardListener() {
            public void onSuccess(int addCount) {
                added.set(addCount);
            }

            public void onFailed(String error) {
                added.set(-1);
            }
        }, StandInServer.local().issueGiftCode(25));
        await(() -> added.get() != null);
        PayInfoManage.instance(app).update("", null);
        await(() -> KeychainManage.instance(app).getLocalCoinCount() == 25);
        TTSData work = saveWork(app);
        ExportActivity export = openExport(work);

        export.findViewById(R.id.export_phone).performClick();
        await(() -> new File(CommonConfig.getExportMp3Path() + work.mp3worksName).isFile());
        assertTrue(TTSDataManager.instance(app).queryTTSDataById(String.valueOf(work.ID)).mp3Purchased);
        // The server charged the export's price.
        PayInfoManage.instance(app).update("", null);
        await(() -> KeychainManage.instance(app).getLocalCoinCount() == 15);
    }

    @Test
    public void vipMemberExportsTheWorkAsMp3AndMp4() throws Exception {
        SignIn.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        PaidSwitch.grantVip(UserBizInfo.instance(app).userid, 30);
        PayInfoManage.instance(app).update("", null);
        await(() -> "1".equals(VoiceConfig.getInstance(app).getVipStatus()));
        TTSData work = saveWork(app);
        ExportActivity export = openExport(work);

        export.findViewById(R.id.export_phone).performClick();
        File mp3 = new File(CommonConfig.getExportMp3Path() + work.mp3worksName);
        await(mp3::isFile);
        assertTrue(probe(mp3).contains("mp3"));

        // The page drops a second export tap that comes within 800 ms of the first.
        Thread.sleep(1000);
        export.findViewById(R.id.m_export_mp4_tv).performClick();
        export.findViewById(R.id.m_export_phone_ll).performClick();
        File mp4 = new File(CommonConfig.getExportMp3Path() + work.title + ".mp4");
        await(() -> mp4.isFile() && probe(mp4).contains("h264"));
        assertTrue(probe(mp4).contains("aac"));
        assertEndsWithItsAudio(mp4);

        // To the album: the MP4 already made, then a fresh one over the face picture.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), toAlbum(export));
        assertTrue(mp4.delete());
        Process face = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=red:s=64x64", "-frames:v", "1",
                "-f", "image2", "-c:v", "png", Environment.getExternalStorageDirectory() + "/texttospeech_face").inheritIO().start();
        assertTrue(face.waitFor(60, TimeUnit.SECONDS));
        byte[] fresh = toAlbum(export);
        assertArrayEquals(Files.readAllBytes(mp4.toPath()), fresh);
        assertEndsWithItsAudio(mp4);
    }

    /**
     * MediaStore as Android 10 and later keep it (the device's media of AudioToolsTest): a path is
     * refused, a row's bytes go to its Uri.
     */
    public static class Album extends AudioToolsTest.MediaProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        static File dir;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey("_data")) {
                throw new IllegalArgumentException("Mutation of _data is not allowed.");
            }
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** Sends the page's MP4 to the album; the bytes that the album's new row holds. */
    private byte[] toAlbum(ExportActivity export) throws Exception {
        Album.dir = Files.createTempDirectory("album").toFile();
        int before = Album.rows.size();
        // The page drops an export tap within 800 ms of the last one, or before that one has ended.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        export.findViewById(R.id.m_export_mp4_tv).performClick();
        export.findViewById(R.id.m_export_album_ll).performClick();
        await(() -> Album.rows.size() > before);
        assertEquals("MP4文件已添加到相册", ShadowToast.getTextOfLatestToast());
        return Files.readAllBytes(new File(Album.dir, String.valueOf(Album.rows.size())).toPath());
    }

    /** The video stream ends with the audio, within a second. */
    private static void assertEndsWithItsAudio(File mp4) {
        String[] seconds = probe(mp4, "stream=duration").trim().split("\\s+");
        assertEquals(2, seconds.length);
        assertEquals(Double.parseDouble(seconds[1]), Double.parseDouble(seconds[0]), 1.0);
    }

    @Test
    public void sharedLinkReachesTheShareServerWithTheUploadedAudio() throws Exception {
        SignIn.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        TTSData work = saveWork(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        ShareVoiceDataManage.instance(host).share(work, host);
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        TTSData shared = TTSDataManager.instance(app).queryTTSDataById(String.valueOf(work.ID));
        assertTrue(shared.shareUrl, shared.shareUrl.matches(".*\\?id=\\d+"));
        HttpURLConnection audio = (HttpURLConnection) new URL(shared.ossMp3Url).openConnection();
        assertEquals(200, audio.getResponseCode());
        File copy = File.createTempFile("shared", ".mp3");
        Files.copy(audio.getInputStream(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(probe(copy).contains("mp3"));
        // "Other" hands the link to the system's share sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_other_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(shared.shareUrl));
    }

    @Test
    public void lyricsOfAWorkAreSavedToThePhoneAndSentAsAFile() throws Exception {
        TTSData work = saveWork(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExportLrcActivity.start(host, ExportManager.toAudioItem(work));
        ExportLrcActivity page = open(ExportLrcActivity.class, shadowOf(host).getNextStartedActivity());

        page.findViewById(R.id.sendcard_btn).performClick();
        // In the export folder, where the page says it is.
        File saved = new File(CommonConfig.getExportMp3Path() + work.title + ".lrc");
        assertEquals("[00:00.00]你好，世界\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        TextView where = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(where.getText().toString().endsWith("/" + saved.getName()));

        page.findViewById(R.id.sendfile_btn).performClick();
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The receiving app reads the file through the app's provider, which the chooser grants.
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("[00:00.00]你好，世界\n", new java.util.Scanner(page.getContentResolver().openInputStream(stream), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void paidWorkReachesTheComputerThroughTheScannedUDiskPage() throws Exception {
        SignIn.newUser(Robolectric.buildActivity(Activity.class).setup().get());
        TTSData work = saveWork(app);
        work.mp3Purchased = true;
        TTSDataManager.instance(app).updateTTSData(work);
        ExportActivity export = openExport(work);

        export.findViewById(R.id.export_u_storage).performClick();
        await(() -> shadowOf(export).peekNextStartedActivity() != null);
        ExportUStorageActivity page = open(ExportUStorageActivity.class, shadowOf(export).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        page.findViewById(R.id.scan).performClick();
        // The scanner reads the code that the computer's export page shows.
        String code = StandInServer.local().uDiskCode();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", code));
        await(page::isFinishing);
        File got = File.createTempFile("udisk", ".mp3");
        Files.write(got.toPath(), StandInServer.local().uDiskFile(code));
        assertTrue(probe(got).contains("mp3"));
    }

    static String probe(File file) {
        return probe(file, "stream=codec_name");
    }

    static String probe(File file, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath())
                    .redirectErrorStream(true).start();
            java.util.Scanner out = new java.util.Scanner(p.getInputStream()).useDelimiter("\\A");
            String text = out.hasNext() ? out.next() : "";
            p.waitFor();
            return text;
        } catch (Exception e) {
            return "";
        }
    }
}
