/*
 * Checks the consent flow of MyApplication and SplashActivity, what the user centre opens, and how
 * the device id is derived. The tests share the MyApplication instance that Robolectric creates
 * and the preferences read through SPUtils. Calling app.onCreate or app.initApp again re-runs
 * startup against the stored preferences, as a new process start would. launch and click drain the
 * main looper after each step, so dialogs and started intents exist before they are asserted.
 */
package com.welretix.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welretix.texttospeech.dialog.PrivacyStatementDialog;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.main.SplashActivity;
import com.welretix.texttospeech.ui.personal.PersonalInfoStore;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.my.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The cast holds only while the manifest names MyApplication as the application class.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without draining the looper, work that the splash posts, such as showing the consent
        // dialog, would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksConsentAndAgreeingOpensHomeOnce() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyStatementDialog);
        assertTrue(dialog.isShowing());
        // Before consent is given, the splash must not move on to any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The agreement titles are the links.
        Spanned content = (Spanned) ((TextView) dialog.findViewById(R.id.m_content_tv)).getText();
        List<String> links = new ArrayList<>();
        for (ClickableSpan link : content.getSpans(0, content.length(), ClickableSpan.class)) {
            links.add(content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString());
        }
        // Sorting makes the comparison independent of the order in which getSpans returns the
        // spans.
        Collections.sort(links);
        assertEquals(Arrays.asList("《用户协议》", "《隐私政策》"), links);

        click(dialog, R.id.m_sure_tv);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The splash finishes as it hands over to HomeActivity, so going back cannot show it
        // again.
        assertTrue(splash.isFinishing());

        // The next start of the process keeps the consent and goes straight on.
        app.onCreate();
        // Clears the dialogs recorded so far, so the null check below sees only dialogs shown by
        // the second launch.
        ShadowDialog.reset();
        SplashActivity again = launch();
        // No dialog on this launch shows that the consent stored by the first click was read back
        // after onCreate.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userCentreSignsIn() {
        app.initApp();
        // Extra index 3 must open the page that holds m_name_tv and m_vip_ll; on any other page
        // findViewById returns null and the click throws.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 3)).setup().get();
        home.findViewById(R.id.m_name_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.m_vip_ll).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Where WeChat is installed, the app's start offers the WeChat-first sign-in.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package becomes visible to the package manager only from here on. initApp runs again
        // because the test expects the sign-in choice to be fixed at start-up rather than at the
        // click.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        app.initApp();
        home.findViewById(R.id.m_name_tv).performClick();
        assertEquals(PreLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        SplashActivity splash = launch();
        click(ShadowDialog.getLatestDialog(), R.id.m_cancle_tv);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse((boolean) SPUtils.get(app, "agree_permission", false));
    }

    @Test
    public void upgradeResetsConsent() {
        // Preferences as an earlier install leaves them: consent given, uminit set, and stored
        // version 1133, which onCreate must treat as an upgrade.
        SPUtils.put(app, "agree_permission", true);
        SPUtils.put(app, "uminit", "1");
        SPUtils.put(app, "version", 1133);
        app.onCreate();
        // The default of true makes this fail if the key were deleted rather than rewritten as
        // false.
        assertFalse((boolean) SPUtils.get(app, "agree_permission", true));
        // The default "x" likewise shows that uminit was rewritten to an empty string, not
        // removed.
        assertEquals("", SPUtils.get(app, "uminit", "x"));
        assertTrue(launch() != null && ShadowDialog.getLatestDialog() instanceof PrivacyStatementDialog);
    }

    @Test
    public void oaidSetsDeviceIdAndIsLogged() {
        String shortId = "1234abcd";
        // The value is written to Settings.Secure.ANDROID_ID, which initApp is expected to read as
        // the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, shortId);
        app.initApp();
        // getDeviceId_2 must return the short id unchanged, because it is at most 50 characters.
        assertEquals(shortId, MyApplication.getDeviceId_2());

        // An empty OAID is logged but leaves the device id as it was.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        app.initApp();
        assertEquals(shortId, MyApplication.getDeviceId_2());

        // Longer than 50 characters: the id becomes its 32-character hash.
        String longId = "0123456789012345678901234567890123456789012345678901234567890";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, longId);
        app.initApp();
        assertEquals(32, MyApplication.getDeviceId_2().length());
        assertNotEquals(longId, MyApplication.getDeviceId_2());

        // One entry is logged per initApp call, three in all, including the empty one. The third
        // holds the raw 61-character value, not its hash.
        assertEquals(3, PersonalInfoStore.getInstance().getList(PersonalInfoStore.KEY).size());
        assertEquals(longId, PersonalInfoStore.getInstance().getList(PersonalInfoStore.KEY).get(2).content);
    }
}
