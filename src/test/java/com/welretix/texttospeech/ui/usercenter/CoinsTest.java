/*
 * Drives the app's coin and membership flows end to end under Robolectric against a local HTTP
 * server whose address each test publishes through the "tts.server" system property. setUp starts
 * that server, builds a plain host Activity and clears the static singleton fields of
 * PayInfoManage, WXPayManage and ChargeManager; tearDown removes the property and the activity
 * held by ActivityHolder. Each test signs in a fresh user with SignIn.newUser, then acts through
 * real screens, dialogs or managers, and uses await to pump the main looper until the server's
 * answers reach the UI. Server-side state such as gift codes and order status is created or read
 * through StandInServer.local() and PaidSwitch.
 */
package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.coin.ChargeManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.common.callback.ExchangeApi;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.CouponDialog;
import com.welretix.texttospeech.dialog.InviterDialog;
import com.welretix.texttospeech.dialog.SignDialog;
import com.welretix.texttospeech.ui.exportshare.ExportActivityTest;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity;
import com.welretix.texttospeech.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.PaidSwitch;
import standin.server.SignIn;
import standin.server.StandInServer;

/**
 * Coins against the stand-in server, from the task centre: the daily sign-in, exchange codes and
 * the inviter; then spending beyond the balance, and a membership order that stays unpaid until
 * the test-only paid switch pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * Bare activity used as the context for sign-in, the managers and the intents that open the
     * screens under test.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Set before the host or any screen is built, so that code reading "tts.server" gets this
        // test's server address.
        System.setProperty("tts.server", StandInServer.startLocal());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's singletons keep the first context they get; each test has a new application.
        for (Class<?> manager : new Class<?>[]{PayInfoManage.class, WXPayManage.class, ChargeManager.class}) {
            // ChargeManager keeps its instance in mInstance, the other two in mSelf; nulling the
            // field drops the object that still holds an earlier test's context.
            Field self = manager.getDeclaredField(manager == ChargeManager.class ? "mInstance" : "mSelf");
            self.setAccessible(true);
            self.set(null, null);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        // Cleared because spendingWithinTheBalanceIsTakenByTheServer registers host here, and a
        // later test must not find the previous test's activity.
        ActivityHolder.getInstance().setActivity(null);
    }

    /**
     * Polls at most 1500 times with a 10 ms sleep, so about 15 seconds. Each round runs the main
     * looper's queued tasks so callbacks posted from network threads get delivered. If the
     * condition still fails, the final assert fails the test without a message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Null until a toast has been shown since the last ShadowToast.reset().
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInAddsItsCoinsOnceADay() throws Exception {
        SignIn.newUser(host);
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.m_balance_tv);
        await(() -> balance.getText().toString().startsWith("金币余额："));
        // Read only after the page has shown its first balance text, so the sign-in delta is
        // measured from the value the page loaded.
        int before = CoinManager.instance(activity).getCoinCount();

        activity.findViewById(R.id.m_sign_tv).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign instanceof SignDialog);
        sign.findViewById(R.id.m_sure_tv).performClick();
        // One sign-in adds exactly 5 coins; a new user at 0 must therefore read "金币余额：5".
        await(() -> balance.getText().toString().equals("金币余额：" + (before + 5)));

        activity.findViewById(R.id.m_sign_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        await(() -> "今日已签到!".equals(toast()));
        // The extra idle lets any pending balance update land before checking that the refused
        // second sign-in added nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 5, CoinManager.instance(activity).getCoinCount());
    }

    @Test
    public void anExchangeCodeAddsCoinsOnceAndAUsedOneIsRefused() throws Exception {
        SignIn.newUser(host);
        // Creates a code worth 30 coins on the server, which the server accepts once.
        String code = StandInServer.local().issueGiftCode(30);
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.m_balance_tv);
        await(() -> balance.getText().toString().startsWith("金币余额："));
        int before = CoinManager.instance(activity).getCoinCount();

        ((EditText) activity.findViewById(R.id.m_input_et)).setText(code);
        activity.findViewById(R.id.m_change_tv).performClick();
        // The exchange first shows a ProgressDialog, which is itself an AlertDialog, so the wait
        // skips it and takes the result dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("金币：30", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        await(() -> balance.getText().toString().equals("金币余额：" + (before + 30)));

        // Without the reset the wait below would match the first exchange's result dialog at once.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.m_change_tv).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("兑换码已被使用", shadowOf(refused).getMessage().toString());
        assertEquals(before + 30, CoinManager.instance(activity).getCoinCount());
    }

    @Test
    public void theCoinScreenShowsThePlansAndTheBills() throws Exception {
        SignIn.newUser(host);
        final AtomicBoolean redeemed = new AtomicBoolean();
        // Redeeming through ExchangeApi before the screen opens gives the user a bill for the
        // screen to list.
        new ExchangeApi(host).exchange(new ExchangeApi.ExchangeCallback() {
            public void onSuccess(int coins) {
                redeemed.set(true);
            }

            public void onFailed(String error) {
            }
        }, StandInServer.local().issueGiftCode(30));
        await(redeemed::get);
        CoinsActivity activity = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        RecyclerView bills = activity.findViewById(R.id.m_bills_rv);
        await(() -> bills.getAdapter().getItemCount() > 0);
        // The adapter is driven by hand, creating and binding view type 0 at position 0, which
        // must be the 30-coin exchange.
        RecyclerView.ViewHolder row = bills.getAdapter().createViewHolder(bills, 0);
        bills.getAdapter().bindViewHolder(row, 0);
        assertEquals("+30 金币", ((TextView) row.itemView.findViewById(R.id.desc_tv)).getText().toString());

        GridView plans = activity.findViewById(R.id.m_coin_gv);
        await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > 0);
        // Renders the first plan with no recycled view; only the currency sign is checked, since
        // the price comes from the server.
        View plan = plans.getAdapter().getView(0, null, plans);
        assertTrue(((TextView) plan.findViewById(R.id.m_price_tv)).getText().toString().startsWith("￥"));
    }

    @Test
    public void anInviterIsBoundOnce() throws Exception {
        // The first user's id is kept; the second newUser call signs in another user, who then
        // binds the first as inviter.
        final String inviter = SignIn.newUser(host);
        SignIn.newUser(host);
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // The same steps run twice: the first confirm must bind, the second on a freshly opened
        // dialog must be refused.
        for (String expected : new String[]{"绑定邀请人成功!", "已绑定过邀请人"}) {
            ShadowDialog.reset();
            activity.findViewById(R.id.m_inviter_tv).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof InviterDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.m_invite_lv);
            // Stays -1 until a row's invite code equals the inviter's id; the loop stops at the
            // first such row.
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
                TextView code = list.getAdapter().getView(i, null, list).findViewById(R.id.m_invite_code_tv);
                row = inviter.equals(code.getText().toString()) ? i : -1;
            }
            assertTrue(row >= 0);
            // Confirming before choosing binds no one.
            dialog.findViewById(R.id.m_sure_tv).performClick();
            assertEquals("请选择邀请人!", toast());
            // Clicking the row's layout selects it; the toast reset below makes the wait see only
            // the confirm's answer.
            list.getAdapter().getView(row, null, list).findViewById(R.id.layout).performClick();
            ShadowToast.reset();
            dialog.findViewById(R.id.m_sure_tv).performClick();
            await(() -> toast() != null);
            assertEquals(expected, toast());
        }
        // The invite page asks for its three numbers (1053): the invitee has invited no one yet.
        RecommentActivity page = Robolectric.buildActivity(RecommentActivity.class).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // Calls the page's JavaScript bridge as the page script would, by reflection on the object
        // registered as "shareObj". The expected URL passes three zeros to showData.
        Object bridge = shadowOf(web).getJavascriptInterface("shareObj");
        Method info = bridge.getClass().getMethod("getInviteInfo");
        info.setAccessible(true);
        info.invoke(bridge);
        await(() -> "javascript:showData(0,0.00,0.00)".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void aCouponTakenOnTheMembershipPageCountsDown() throws Exception {
        SignIn.newUser(host);
        // The same gray_control switches as in ChargeActivityTest give the membership page its VIP
        // tips and text limits to show.
        host.getSharedPreferences("gray_control", 0).edit()
                .putString("vipTextTip", "去除广告|免费导出|全部主播").putString("textLimit", "20000|60000|240000|1000000").commit();
        Intent intent = new Intent(host, ChargeActivity.class).putExtra("index", 1);
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        // The membership page opens the coupon dialog without any click; its discount text must be
        // "10".
        await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog);
        Dialog coupon = ShadowDialog.getLatestDialog();
        assertEquals("10", ((TextView) coupon.findViewById(R.id.m_discount_tv)).getText().toString());

        coupon.findViewById(R.id.m_coupon_fl).performClick();
        // Advances the looper clock one second so the dismissal and the banner update queued by
        // the click have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(coupon.isShowing());
        // Taking the coupon writes the file at CommonConfig.getCouponFilePath(), and the page then
        // shows a banner with the same discount of 10.
        assertTrue(new File(CommonConfig.getCouponFilePath()).exists());
        View banner = activity.findViewById(R.id.m_get_coupon_ll);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("10", ((TextView) activity.findViewById(R.id.m_coupon_price_tv)).getText().toString());
    }

    @Test
    public void theInvitePagesQrCodeIsDrawn() {
        // Needs no sign-in: the QR code is drawn on the device from the "qrcode" extra.
        Intent intent = new Intent(host, QrCodeActivity.class).putExtra("qrcode", "http://127.0.0.1/invite?userid=42");
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        BitmapDrawable code = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.m_qrcode_iv)).getDrawable();
        Bitmap bitmap = code.getBitmap();
        // The finder pattern's corner is dark, the quiet zone around it light.
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 8));
    }

    @Test
    public void spendingMoreCoinsThanTheBalanceIsRefused() throws Exception {
        SignIn.newUser(host);
        final AtomicBoolean refused = new AtomicBoolean();
        // Balance plus one is the smallest amount that exceeds it; e.g. a balance of 30 asks for
        // 31.
        int balance = CoinManager.instance(host).getCoinCount();
        CoinManager.instance(host).cosume(null, balance + 1, "导出", CoinManager.EXPORT_FILE, new CoinConsumeListener() {
            public void onCoinConsumeSuccess() {
            }

            public void onCoinConsumeFail() {
                refused.set(true);
            }
        });
        // Checked right after cosume without waiting, so the refusal must reach the listener
        // synchronously, having also started PayCenterActivity from host.
        assertTrue(refused.get());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PayCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(balance, CoinManager.instance(host).getCoinCount());
    }

    @Test
    public void spendingWithinTheBalanceIsTakenByTheServer() throws Exception {
        SignIn.newUser(host);
        final AtomicReference<Integer> added = new AtomicReference<>();
        new ExchangeApi(host).exchange(new ExchangeApi.ExchangeCallback() {
            public void onSuccess(int coins) {
                added.set(coins);
            }

            public void onFailed(String error) {
            }
        }, StandInServer.local().issueGiftCode(30));
        await(() -> added.get() != null);
        // Refreshes the pay info from the server so the local coin count takes in the 30 just
        // redeemed; the wait uses >= because the user's starting balance is not fixed here.
        PayInfoManage.instance(host).update("", null);
        await(() -> CoinManager.instance(host).getCoinCount() >= 30);
        int balance = CoinManager.instance(host).getCoinCount();

        // The running app holds the resumed screen here (MyApplication's lifecycle callbacks).
        ActivityHolder.getInstance().setActivity(host);
        final AtomicBoolean spent = new AtomicBoolean();
        // Spends 10 of the at least 30 coins; the listener records only success.
        CoinManager.instance(host).cosume(null, 10, "导出", CoinManager.EXPORT_FILE, new CoinConsumeListener() {
            public void onCoinConsumeSuccess() {
                spent.set(true);
            }

            public void onCoinConsumeFail() {
            }
        });
        // At most three rounds: idleFor moves the looper clock one second so delayed tasks run,
        // and the real sleep gives network threads time to answer.
        for (int i = 0; i < 3 && !spent.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(spent.get());
        // The server's balance, read back by the app (1042), agrees.
        PayInfoManage.instance(host).update("", null);
        // netCoins is the balance the app read from the server; with a balance of 30 it must
        // become 20, and the local count must match.
        await(() -> UserBizInfo.instance(host).netCoins == balance - 10);
        assertEquals(balance - 10, CoinManager.instance(host).getCoinCount());
    }

    @Test
    public void aMembershipOrderStaysUnpaidUntilTheTestOnlySwitchPaysIt() throws Exception {
        String userid = SignIn.newUser(host);
        // Creates a WeChat membership order; the wait needs both the server's newest order and the
        // req kept by WXPayManage, whose prepayId is used later.
        WXPayManage.instance(host).payVip("vip_month", "1", 19.9, 19.9, 1, host);
        await(() -> {
            try {
                // The lambda cannot throw checked exceptions, so PaidSwitch failures end the wait
                // as an AssertionError.
                return PaidSwitch.newestOrder(userid) != null && WXPayManage.instance(host).req != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Before payment the order has status "1" and the user is not VIP.
        assertEquals("1", PaidSwitch.newestOrder(userid).get("status").getAsString());
        assertFalse(ChargeManager.getInstance(host).isVip());

        // Marks the newest order paid on the server, then feeds WXPayEntryActivity an answer
        // carrying this order's prepayId and code 0.
        PaidSwitch.payNewest(userid);
        // WeChat's answer "paid" reaches the app's own completion, which refreshes two seconds later.
        Robolectric.buildActivity(WXPayEntryActivity.class, ExportActivityTest.answerFromWeChat(WXPayManage.instance(host).req.prepayId, 0)).setup();
        // Moving the looper clock by the two-second delay runs the refresh without real waiting;
        // await then covers the network round trip until isVip() turns true and an end time is
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> ChargeManager.getInstance(host).isVip());
        assertNotEquals("", VoiceConfig.getInstance(host).getVipEndTime());
    }
}
