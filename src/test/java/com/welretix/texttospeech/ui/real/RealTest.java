/*
 * Covers the real-person recording flow against a local server: the anchor list and its label
 * filter on HomeActivity, placing an order from an anchor's page, and following that order through
 * payment, status changes, playback and export. setUp clears the RealAnchorManager singleton and
 * signs a new user in on a bare host activity. orders repeats the order query until the server
 * returns a non-empty list. PaidSwitch moves an order's status on the server between steps.
 */
package com.welretix.texttospeech.ui.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.callback.OrderApi;
import com.welretix.texttospeech.dialog.AuditionDialog;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.PaidSwitch;
import standin.server.SignIn;
import standin.server.StandInServer;

/** The real-person page: anchors from the server, ordering a recording, and following the order. */
@RunWith(RobolectricTestRunner.class)
public class RealTest {
    /**
     * A plain activity used as the context for intents, SignIn and OrderApi.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // The cached RealAnchorManager is cleared by reflection, so anchors load again from this
        // test's server.
        Field cache = RealAnchorManager.class.getDeclaredField("sInstance");
        cache.setAccessible(true);
        cache.set(null, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SignIn.newUser(host);
    }

    @After
    public void tearDown() {
        // Stops any playback a test leaves, so NetMediaManager does not carry a playing player
        // into the next test.
        NetMediaManager.stop();
        System.clearProperty("tts.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Repeats the query up to 100 times while the answer is null or empty. Each try waits for the
     * JSON callback and parses it with Gson into Data, whose order field is the list. The last
     * try's result is returned, and it may still be empty.
     */
    private List<RealInfo> orders() throws InterruptedException {
        AtomicReference<List<RealInfo>> answer = new AtomicReference<>();
        for (int i = 0; i < 100 && (answer.get() == null || answer.get().isEmpty()); i++) {
            AtomicReference<String> json = new AtomicReference<>();
            new OrderApi(host).queryOrders("1", new RealInfo(), json::set);
            await(() -> json.get() != null);
            answer.set(new Gson().fromJson(json.get(), Data.class).order);
        }
        return answer.get();
    }

    /** Types text on an anchor's page and orders it from the first sample, with an audition or not. */
    private void order(String anchorId, String text, int button) throws InterruptedException {
        // The id extra chooses which anchor's samples load. The list is awaited before the make
        // button of row 0 is clicked.
        Intent intent = new Intent(host, RealAnchorDetailActivity.class).putExtra("id", anchorId);
        RealAnchorDetailActivity detail = Robolectric.buildActivity(RealAnchorDetailActivity.class, intent).setup().get();
        ListView samples = detail.findViewById(R.id.m_sample_lv);
        await(() -> samples.getAdapter().getCount() > 0);
        ((EditText) detail.findViewById(R.id.m_text_et)).setText(text);
        samples.getAdapter().getView(0, null, samples).findViewById(R.id.m_make_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ordering passes through the audition dialog. The button given decides the audition: the
        // tests show m_cancle_tv giving isaudition 0 and m_sure_tv giving 1.
        assertTrue(dialog instanceof AuditionDialog);
        dialog.findViewById(button).performClick();
        // Choosing in the dialog starts RealPayActivity, which is then built from that same
        // intent.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(RealPayActivity.class.getName(), pay.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(RealPayActivity.class, pay).setup().get();
        // Asking WeChat Pay for the money places the order; WeChat is not installed here.
        activity.findViewById(R.id.m_pay_tv).performClick();
    }

    private OrderDetailsActivity details(RealInfo order) {
        Intent intent = new Intent(host, OrderDetailsActivity.class).putExtra("realInfo", order);
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void anchorsAndTheirTypesComeFromTheServerAndALabelFilters() throws Exception {
        // The wait needs more than one label because the label at position 1 is clicked below.
        Intent intent = new Intent(host, HomeActivity.class).putExtra("index", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ListView anchors = home.findViewById(R.id.m_anchor_lv);
        RecyclerView labels = home.findViewById(R.id.m_label_rv);
        await(() -> anchors.getAdapter().getCount() > 0 && labels.getAdapter().getItemCount() > 1);
        int all = anchors.getAdapter().getCount();
        ListView samples = home.findViewById(R.id.m_example_lv);
        await(() -> samples.getAdapter().getCount() > 0);

        // The RecyclerView is measured and laid out so that a view holder exists for position 1.
        labels.measure(0, 0);
        labels.layout(0, 0, 1000, 1000);
        labels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.m_lable_tv).performClick();
        int shown = anchors.getAdapter().getCount();
        // The label must narrow the list to a non-empty, strictly smaller set, and every anchor
        // left must share the first anchor's type.
        assertTrue(shown > 0 && shown < all);
        String type = ((AnchorDetails.AnchorsBean) anchors.getAdapter().getItem(0)).getAnchor().getType();
        for (int i = 0; i < shown; i++) {
            assertEquals(type, ((AnchorDetails.AnchorsBean) anchors.getAdapter().getItem(i)).getAnchor().getType());
        }

        // performItemClick with a null view still calls the item click listener, which starts the
        // detail page with the clicked anchor's id.
        anchors.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(RealAnchorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((AnchorDetails.AnchorsBean) anchors.getAdapter().getItem(0)).getAnchor().getId(), detail.getStringExtra("id"));
    }

    @Test
    public void anOrderIsPlacedAndListedAndStaysUnpaidWithoutExport() throws Exception {
        // The cancel button orders without an audition, and the new order has status 0.
        order("r_101", "欢迎光临本店，全场八折。", R.id.m_cancle_tv);
        List<RealInfo> orders = orders();
        assertEquals(1, orders.size());
        assertEquals("0", orders.get(0).status);
        assertEquals("0", orders.get(0).isaudition);
        assertEquals("欢迎光临本店，全场八折。", orders.get(0).text);

        OrderDetailsActivity details = details(orders().get(0));
        assertEquals("待支付", ((TextView) details.findViewById(R.id.m_status_tv)).getText().toString());
        // For this unpaid order the share row is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.m_share_ll).getVisibility());

        // Paying again from the details places no new order; WeChat's "paid" completes a real order.
        PaidListener paid = new PaidListener();
        // The listener is registered before paying so it catches the events posted on the refresh
        // tag.
        RxBus.get().register(paid);
        details.findViewById(R.id.m_pay_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        Activity pay = Robolectric.buildActivity(RealPayActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.m_pay_tv).performClick();
        // The latest dialog after the pay click is awaited until it is dismissed. Only then is the
        // order count checked, and it must still be 1.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(1, orders().size());
        // onResp is the WeChat pay callback. Idling delivers the posted event, and the listener is
        // then unregistered so it does not outlive the test.
        WXPayManage.instance(pay).onResp();
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.get().unregister(paid);
        assertTrue(paid.types.contains("pay_real_success"));
    }

    /**
     * Public and static so RxBus can call its annotated method. It records each refresh event's
     * type in the order received.
     */
    public static class PaidListener {
        final List<String> types = new ArrayList<>();

        @Subscribe(tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            types.add(event.type);
        }
    }

    @Test
    public void aFinishedOrderIsPricedPlaysAndExports() throws Exception {
        // The sure button asks for an audition, so isaudition is 1. The order's sampleurl is
        // reused as the recording given to the server.
        order("r_101", "新品上市，欢迎选购。", R.id.m_sure_tv);
        RealInfo order = orders().get(0);
        assertEquals("1", order.isaudition);
        String recording = order.sampleurl;

        // The audition is done: the price is the text's cost plus the audition.
        PaidSwitch.advanceRealOrder(order.out_trade_no, "3", recording);
        OrderDetailsActivity audited = details(orders().get(0));
        // The expected price adds 10 to the text cost worked out from the anchor's price and the
        // text length; for example, a cost of 20 must show ￥30.
        int cost = com.welretix.texttospeech.bl.common.CommonUtils.getTextPrice(order.anchorprice, order.textlength);
        assertEquals("￥" + (cost + 10), ((TextView) audited.findViewById(R.id.m_price_tv)).getText().toString());

        // Status 6 must show as 已完成 on the details page. The order list is reached through the
        // order icon on the real-person tab.
        PaidSwitch.advanceRealOrder(order.out_trade_no, "6", recording);
        Intent intent = new Intent(host, HomeActivity.class).putExtra("index", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.m_order_iv).performClick();
        // m_real_lv may not exist until the order page is shown, so a null view is part of what
        // the wait allows for.
        await(() -> home.findViewById(R.id.m_real_lv) != null
                && ((ListView) home.findViewById(R.id.m_real_lv)).getAdapter().getCount() == 1);
        ListView list = home.findViewById(R.id.m_real_lv);
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup();
        OrderDetailsActivity details = screen.get();
        assertEquals("已完成", ((TextView) details.findViewById(R.id.m_status_tv)).getText().toString());

        // Registering a length of 2000 ms lets the shadow player prepare the recording's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(2000, 0));
        details.findViewById(R.id.m_play_iv).performClick();
        await(NetMediaManager::isPlaying);
        // The bar follows the playing result, a seek moves it, and once it ends one tap plays it again.
        SeekBar bar = details.findViewById(R.id.m_play_bar);
        // Advancing the looper clock by 600 ms lets the screen's periodic updates move both the
        // bar and the shadow player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(bar.getProgress() > 0);
        // Setting the bar to 1500 and ending the touch seeks playback there. If the check fails,
        // the position is shown in the message.
        bar.setProgress(1500);
        details.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetMediaManager.isPlaying());
        assertTrue(NetMediaManager.getCurrentPosition() + " ms", NetMediaManager.getCurrentPosition() >= 1500);
        // One more second passes the 2000 ms end, so playback has stopped, and the play button
        // must start it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(NetMediaManager.isPlaying());
        details.findViewById(R.id.m_play_iv).performClick();
        await(NetMediaManager::isPlaying);

        // The storage permission is granted before export. The export intent must carry this order
        // as real_data, and the details screen must stay open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        details.findViewById(R.id.m_export_tv).performClick();
        Intent export = shadowOf(details).getNextStartedActivity();
        assertNotNull(export);
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        assertEquals(order.out_trade_no, ((RealInfo) export.getSerializableExtra("real_data")).out_trade_no);
        assertFalse(details.isFinishing());

        // Paused and left, the screen keeps no ticks queued.
        details.findViewById(R.id.m_play_iv).performClick();
        screen.pause().stop().destroy();
        Handler ticks = ReflectionHelpers.getField(details, "handler");
        assertFalse(ticks.hasMessages(2000));
    }
}
