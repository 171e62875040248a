/*
 * Drives the user-centre screens in Robolectric against a local server that
 * StandInServer.startLocal starts and whose address goes into the "tts.server" system property.
 * The tests share static helpers. await pumps the main looper until a condition holds. requestCode
 * taps a code button and reads the code back from the server's outbox. loginByPhone signs a fresh
 * number in, and minePage opens HomeActivity on the user-centre page. setUp and tearDown reset the
 * static singletons, the ButterKnife debounce and the stored user, so each test starts signed out
 * whatever ran before it.
 */
package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.bizinterface.model.ParamInfo;
import com.welretix.texttospeech.bl.usercenter.ThirdPartLogin;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.dialog.BindPhoneDialog;
import com.welretix.texttospeech.dialog.ContactDialog;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.main.SplashActivity;
import com.welretix.texttospeech.wxapi.AskInstallWXDialog;
import com.welretix.texttospeech.wxpay.LogoutApi;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The user centre from its page of HomeActivity, against the stand-in server: SMS sign-in, binding
 * a phone, the profile, feedback, WeChat sign-in without WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Counter behind newPhone. It is static, so it keeps counting across every test in the same
     * run and each test gets a number no earlier test used.
     */
    private static int nextPhone = 0;

    @Before
    public void setUp() throws Exception {
        // The server address is in the property before any screen or request of the test is built;
        // tearDown clears it again.
        System.setProperty("tts.server", StandInServer.startLocal());
        UserBizInfo user = UserBizInfo.instance(RuntimeEnvironment.getApplication());
        // The session id is emptied and isValid is then called, so the user singleton is checked
        // against a blank session before any screen opens.
        user.sid = "";
        user.isValid();
        // ButterKnife drops clicks until the main looper runs its re-enabling task, which a
        // test that ended early leaves behind.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Singletons that keep the context of the test that made them.
        ReflectionHelpers.setStaticField(ThirdPartLogin.class, "mSelf", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LogoutApi.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Cleared so that nothing run after this test reads this test's server address.
        System.clearProperty("tts.server");
        // Runs ButterKnife's re-enabling task, and leaves no signed-in user to the next tests.
        shadowOf(Looper.getMainLooper()).idle();
        // Both ids are blanked and saved to file as well as in memory, so the stored user seen by
        // the next test is signed out too.
        UserBizInfo user = user();
        user.userid = "";
        user.sid = "";
        user.saveToFile();
        user.isValid();
    }

    /**
     * Polls up to 1500 times with a 10 ms sleep, about 15 seconds plus the idle time. Each round
     * idles the main looper so that callbacks posted to it, such as server answers, can run before
     * the condition is checked again.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the assertion message carries the latest toast, so a failure shows the last
        // message the app put on screen.
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    static String newPhone() {
        // Fixed prefix plus the counter padded to four digits: 0 gives "13900000000" and 12 gives
        // "13900000012". Past 9999 the number grows to five digits.
        return String.format("1390000%04d", nextPhone++);
    }

    static UserBizInfo user() {
        return UserBizInfo.instance(RuntimeEnvironment.getApplication());
    }

    /** Asks for an SMS code by tapping codeId and waits for the screen to have it. */
    static String requestCode(View root, int codeId) throws InterruptedException {
        // Toasts are cleared first so that the wait below cannot be met by a success toast left
        // over from an earlier request.
        ShadowToast.reset();
        // Zeroing the app's shared last-tap time keeps its repeat-tap check from dropping this tap
        // when it follows another one closely.
        CommonUtils.lastClickTime = 0;
        root.findViewById(codeId).performClick();
        await(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
        // Once the success toast is shown, the server has the message in its outbox. The code is
        // the last six characters of the newest entry: a message ending in "483920" gives
        // "483920".
        List<String> outbox = StandInServer.local().outbox();
        String last = outbox.get(outbox.size() - 1);
        return last.substring(last.length() - 6);
    }

    /** Signs a new phone in through LoginActivity and returns the activity. */
    static LoginActivity loginByPhone(String phone) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        String code = requestCode(login.getWindow().getDecorView(), R.id.m_code_tv);
        ((EditText) login.findViewById(R.id.m_sms_et)).setText(code);
        login.findViewById(R.id.m_sms_login_tv).performClick();
        // The sign-in is complete only once the server has answered and the user singleton reports
        // a valid session.
        await(() -> user().isValid());
        return login;
    }

    static HomeActivity minePage() {
        // The "index" extra of 3 opens HomeActivity on the user-centre page, whose rows the tests
        // tap.
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
    }

    /**
     * Collects the tag of every MusicWorkEvent posted on RxBus under the "refresh" tag, so a test
     * can check which broadcasts a sign-in sent.
     */
    public static class LoginListener {
        final List<String> tags = new ArrayList<>();

        @Subscribe(tags = {@Tag("refresh")})
        public void onRefresh(MusicWorkEvent event) {
            tags.add(event.tag);
        }
    }

    @Test
    public void smsLoginRefusesAWrongCodeThenRegistersANewPhone() throws Exception {
        HomeActivity home = minePage();
        TextView name = home.findViewById(R.id.m_name_tv);
        assertEquals("点击登录", name.getText().toString());
        LoginListener listener = new LoginListener();
        // Registered before the sign-in starts so that the "login" event it posts is caught.
        RxBus.get().register(listener);

        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.m_phone_et)).setText(phone);
        String code = requestCode(login.getWindow().getDecorView(), R.id.m_code_tv);
        ((EditText) login.findViewById(R.id.m_sms_et)).setText(code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.m_sms_login_tv).performClick();
        // Checked straight after the click with no await: the refusal toast is already there, and
        // the user is still signed out.
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        assertFalse(user().isValid());

        ((EditText) login.findViewById(R.id.m_sms_et)).setText(code);
        login.findViewById(R.id.m_sms_login_tv).performClick();
        // The login screen finishing is the sign that the server accepted the code.
        await(login::isFinishing);
        // Unregistered before the asserts, so the listener does not stay on the static bus for
        // later tests even if one of them fails.
        RxBus.get().unregister(listener);

        assertTrue(user().isValid());
        assertEquals(user().userid, AccountManager.getInstance(login).userId);
        assertTrue(StandInServer.local().profile(user().userid).contains("\"telephone\":\"" + phone + "\""));
        // A first sign-in goes on to the profile; every screen hears of it.
        assertEquals(UserInoComppleteActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(listener.tags.contains("login"));
        // The name view belongs to the home page opened before the sign-in; it now shows the
        // phone, so the open page refreshed itself.
        assertEquals(phone, name.getText().toString());
    }

    @Test
    public void bindPhoneFromTheMinePage() throws Exception {
        // A signed-in user is needed first, because the bind request goes to that user's profile.
        loginByPhone(newPhone());
        HomeActivity home = minePage();
        home.findViewById(R.id.m_bind_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindPhoneDialog);

        String phone = newPhone();
        ((EditText) dialog.findViewById(R.id.m_phone_et)).setText(phone);
        String code = requestCode(dialog.getWindow().getDecorView(), R.id.m_code_tv);
        ((EditText) dialog.findViewById(R.id.m_code_et)).setText(code);
        dialog.findViewById(R.id.m_bind_tv).performClick();
        // The dialog closing marks the end of the bind; the server's profile is then checked for
        // the new number.
        await(() -> !dialog.isShowing());
        assertTrue(StandInServer.local().profile(user().userid).contains("\"telephone\":\"" + phone + "\""));
    }

    @Test
    public void weixinSignInWithoutAPhoneBindsOne() throws Exception {
        ParamInfo weixin = new ParamInfo();
        weixin.authtype = "weixin";
        weixin.authname = "openid";
        weixin.authpassword = "";
        // The union id is built from newPhone, so each run sends an id no earlier test in the run
        // has used.
        weixin.authunionid = "union-" + newPhone();
        weixin.name = "微信用户";
        weixin.sex = "1";
        weixin.photo = "";
        final List<String> result = new ArrayList<>();
        // ThirdPartLogin keeps a static instance; setUp nulls it, so here it is made with this
        // test's home page as its context.
        ThirdPartLogin.instance(minePage()).loginByThird(weixin, new ThirdPartLogin.OnCallBackTwoResult() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onFailed(String msg) {
                result.add(msg);
            }
        });
        // Either callback ends the wait; a failure message in the list would fail the next assert
        // with that message shown.
        await(() -> !result.isEmpty());
        assertEquals("ok", result.get(0));
        // The bind screen is started from the application context, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin", started.getStringExtra("type"));

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, started).setup().get();
        String phone = newPhone();
        ((EditText) bind.findViewById(R.id.m_phone_et)).setText(phone);
        String code = requestCode(bind.getWindow().getDecorView(), R.id.m_code_tv);
        ((EditText) bind.findViewById(R.id.m_code_et)).setText(code);
        bind.findViewById(R.id.m_bind_tv).performClick();
        await(bind::isFinishing);
        // The new phone is checked in two places: the local user copy and the server profile.
        assertEquals(phone, user().telephone);
        assertTrue(StandInServer.local().profile(user().userid).contains("\"telephone\":\"" + phone + "\""));
    }

    @Test
    public void contactOpensTheCustomerServicePage() {
        HomeActivity home = minePage();
        home.findViewById(R.id.m_contact_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContactDialog);
        dialog.findViewById(R.id.contact).performClick();
        // Nothing here waits on the server: the dialog closes itself on the tap, and the next
        // intent is already recorded.
        assertFalse(dialog.isShowing());

        Intent started = shadowOf(home).getNextStartedActivity();
        AddGroupActivity page = Robolectric.buildActivity(AddGroupActivity.class, started).setup().get();
        assertEquals("联系客服", ((TextView) page.findViewById(R.id.m_title_tv)).getText().toString());
        // The page must load the URL it was handed in the intent's "url" extra.
        assertEquals(started.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void editTheProfile() throws Exception {
        String phone = newPhone();
        loginByPhone(phone);
        HomeActivity home = minePage();
        home.findViewById(R.id.m_info_ll).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The edit screen is built from the exact intent the home page started, so it gets
        // whatever extras the home page put in.
        UserInoComppleteActivity info = Robolectric.buildActivity(UserInoComppleteActivity.class, started).setup().get();
        ((EditText) info.findViewById(R.id.input_username)).setText("小明");
        ((EditText) info.findViewById(R.id.input_wx)).setText("wx_ming");
        info.findViewById(R.id.confirm).performClick();
        await(info::isFinishing);

        String profile = StandInServer.local().profile(user().userid);
        assertTrue(profile, profile.contains("\"name\":\"小明\"") && profile.contains("\"weixin\":\"wx_ming\""));
        // The phone field was left empty: the phone bound by SMS stays.
        assertTrue(profile, profile.contains("\"telephone\":\"" + phone + "\""));
        TextView name = home.findViewById(R.id.m_name_tv);
        // The home page updates its name asynchronously, so this is awaited rather than read once.
        await(() -> "小明".equals(name.getText().toString()));
    }

    @Test
    public void feedbackReachesTheServerAndNeedsARatingAndASignIn() throws Exception {
        HomeActivity home = minePage();
        home.findViewById(R.id.m_eva_ll).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        EvaActivity eva = Robolectric.buildActivity(EvaActivity.class, started).setup().get();
        eva.findViewById(R.id.m_eva_tv).performClick();
        // A first tap with no rating is refused with a toast before any sign-in check.
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());
        // Idling runs ButterKnife's re-enabling post, so the next tap on the send button is not
        // dropped by its debounce.
        shadowOf(Looper.getMainLooper()).idle();

        View stars = eva.findViewById(R.id.m_eva_star);
        // The bar gets a 500-pixel width so that an up-event at x 450, near its right end, sets
        // the rating. The advice asserted below begins with "5.0".
        stars.layout(0, 0, 500, 40);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 450, 20, 0));
        ((EditText) eva.findViewById(R.id.m_input_et)).setText("很好用");
        eva.findViewById(R.id.m_eva_tv).performClick();
        // Signed out, it asks for a sign-in first.
        assertEquals(LoginActivity.class.getName(), shadowOf(eva).getNextStartedActivity().getComponent().getClassName());

        loginByPhone(newPhone());
        // The count is taken before sending, so the new entry is the one at index before, whatever
        // earlier tests posted.
        final int before = StandInServer.local().feedback().size();
        eva.findViewById(R.id.m_eva_tv).performClick();
        await(eva::isFinishing);
        String sent = StandInServer.local().feedback().get(before);
        // The server receives the rating and the text joined by "|", together with the signed-in
        // user's id.
        assertTrue(sent, sent.contains("\"advice\":\"5.0|很好用\"") && sent.contains(user().userid));
    }

    /** Signs a new phone in and opens the settings from the user centre page. */
    static SettingsActivity settings() throws InterruptedException {
        // Signs in first, because the settings tests rely on a signed-in user.
        loginByPhone(newPhone());
        HomeActivity home = minePage();
        home.findViewById(R.id.m_setting_ll).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
    }

    @Test
    public void settingsClearTheCacheAndWipeTheWorksAndTheUser() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).initApp();
        ReflectionHelpers.setStaticField(CommonConfig.class, "rootPath", null);
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        new File(CommonConfig.getConfPath()).mkdirs();
        new File(CommonConfig.getVoiceDataPath()).mkdirs();
        SettingsActivity settings = settings();
        // A saved work gives the voice-data folder a database file, which the reset must later
        // delete.
        TTSData work = new TTSData();
        work.time = "2024-05-01 10:00";
        work.text = "a work";
        TTSDataManager.instance(settings).addTTSData(work);
        // The clipboard can't be read on this Android version: the switch is off and disabled.
        assertFalse(settings.findViewById(R.id.clipboard_btn).isEnabled());

        // The settings and the sign-in are no cache.
        File prefs = new File(StoragePaths.getSharedPrefsPath(), "kept.xml");
        // createNewFile returning true proves the file is new, so its survival below is due to the
        // cache clear sparing it.
        prefs.getParentFile().mkdirs();
        assertTrue(prefs.createNewFile());
        settings.findViewById(R.id.m_clear_rl).performClick();
        // Confirms the clear-cache dialog through its right-hand button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_rigth).performClick();
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.exists());
        // After the clear, the music folder holds exactly these two files. They are sorted first
        // because File.list gives no order.
        String[] music = new File(StoragePaths.getMusicPath()).list();
        Arrays.sort(music);
        assertEquals(Arrays.asList("diamond.wav", "samplebgm.mp3"), Arrays.asList(music));
        shadowOf(Looper.getMainLooper()).idle();

        File data = new File(StoragePaths.getDataPath());
        // The database and the conf files exist before the reset, so their removal afterwards is
        // the reset's doing.
        assertTrue(new File(CommonConfig.getVoiceDataPath(), "TextToSpeech1.0.db").exists());
        assertTrue(new File(CommonConfig.getConfPath()).list().length > 0);
        settings.findViewById(R.id.m_reset_ll).performClick();
        // For the confirm tap only, a security manager is installed that allows every permission
        // but throws on exit. A System.exit from the app then cannot end the test JVM; finally
        // puts the previous manager back.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test goes on");
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        } finally {
            System.setSecurityManager(system);
        }
        // The whole data folder is gone, and the app restarts at the splash screen.
        assertFalse(data.exists());
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The restarted process would find its folders anew.
        ReflectionHelpers.setStaticField(CommonConfig.class, "rootPath", null);
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
    }

    @Test
    public void unregisterFromTheSettingsRemovesTheUser() throws Exception {
        SettingsActivity settings = settings();
        String userid = user().userid;
        // The unregister row is visible only while a user is signed in; after unregistering, a
        // fresh settings screen hides it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.m_unregister_ll).getVisibility());
        settings.findViewById(R.id.m_unregister_ll).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        UnregisterActivity unregister = Robolectric.buildActivity(UnregisterActivity.class, started).setup().get();
        unregister.findViewById(R.id.m_unregister_tv).performClick();
        await(unregister::isFinishing);

        // The server no longer has a profile for the old id, and the local session is gone too.
        assertNull(StandInServer.local().profile(userid));
        assertFalse(user().isValid());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.m_unregister_ll).getVisibility());
    }

    @Test
    public void logoutEndsTheSignInOnEveryScreen() throws Exception {
        SettingsActivity settings = settings();
        HomeActivity home = minePage();
        TextView name = home.findViewById(R.id.m_name_tv);
        assertFalse("点击登录".equals(name.getText().toString()));

        settings.findViewById(R.id.m_out_login_tv).performClick();
        // The logout's posted work runs on the main looper, so it is idled before the screens are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse(user().isValid());
        // The home page opened before the logout shows the sign-in prompt again, so the logout
        // reached screens other than settings.
        assertEquals("", AccountManager.getInstance(home).userId);
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.m_out_login_tv).getVisibility());
    }

    @Test
    public void weixinLoginWithoutWeixinAsksToInstallIt() {
        PreLoginActivity pre = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // The test expects the install prompt and no started screen.
        pre.findViewById(R.id.m_wx_login_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AskInstallWXDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pre).getNextStartedActivity());
    }
}
