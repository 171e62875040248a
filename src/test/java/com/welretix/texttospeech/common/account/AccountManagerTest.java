package com.welretix.texttospeech.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.wxpay.LogoutApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.server.SignIn;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A new start of the app: the singletons are made again from what was saved. */
    private AccountManager restart() throws Exception {
        for (Class<?> type : new Class<?>[]{AccountManager.class, LoginManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return AccountManager.getInstance(context);
    }

    @Test
    public void loginSavedSurvivesRestartAndLogoutEndsIt() throws Exception {
        // No session left in the sign-in requests' store (UserBizInfo) by an earlier test.
        UserBizInfo.instance(context).sid = "";
        UserBizInfo.instance(context).isValid();
        AccountManager account = restart();
        assertFalse(account.isLogin());

        // A sign-in as the login screen makes it: the request keeps the user in UserBizInfo.
        System.setProperty("tts.server", StandInServer.startLocal());
        SignIn.newUser(context);
        System.clearProperty("tts.server");
        UserBizInfo user = UserBizInfo.instance(context);
        assertEquals(user.userid, account.userId);
        assertEquals(user.sid, account.token);
        SPUtils.put(context, "SVipStatus", "1");

        account = restart();
        assertEquals(user.userid, account.userId);
        assertTrue(account.isLoggedIn());
        assertTrue(account.isVip());
        assertTrue(LoginManager.getInstance(context).canExport());

        // The settings' logout clears both stores.
        LogoutApi.getInstance(context).logout(new LogoutApi.LogoutCallback() {
            public void onSuccess() {
            }

            public void onFailed(String msg) {
            }
        });
        assertEquals("", account.userId);
        assertFalse(restart().isLogin());
        assertFalse(LoginManager.getInstance(context).isLoggedIn());
    }
}
