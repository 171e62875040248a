package com.welretix.texttospeech.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.common.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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

        // What AccountClient writes on a successful login.
        account.userId = "1001";
        account.sid = "s-42";
        account.name = "Li";
        account.save();
        SPUtils.put(context, "SVipStatus", "1");

        account = restart();
        assertEquals("Li", account.name);
        assertTrue(account.isLoggedIn());
        assertTrue(account.isVip());
        assertTrue(LoginManager.getInstance(context).canExport());

        // SettingsActivity's logout clears the user id and saves.
        account.userId = "";
        account.save();
        assertFalse(restart().isLogin());
        assertFalse(LoginManager.getInstance(context).isLoggedIn());
    }
}
