package com.welretix.texttospeech.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.SignIn;
import standin.server.StandInServer;

/**
 * The membership page against the stand-in server: the SVIP plans of 1041 on the SVIP page, and
 * an Alipay order that is created but stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void svipPageShowsThePlansAndAnAlipayOrderStaysUnpaid() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // The page texts come from the server's switches (1076): three '|'-parted VIP tips and
        // the month, quarter, year and lifetime text limits. The switches are read afresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("gray_control", 0).edit()
                .putString("vipTextTip", "去除广告|免费导出|全部主播").putString("textLimit", "20000|60000|240000|1000000").commit();
        Field gray = GrayControlManage.class.getDeclaredField("instance");
        gray.setAccessible(true);
        gray.set(null, null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SignIn.newUser(host);

        Intent intent = new Intent(host, ChargeActivity.class).putExtra("index", 1);
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.m_pay_tv) != null);
        View pay = activity.findViewById(R.id.m_pay_tv);
        // The first SVIP plan is chosen; Alipay is the preset way to pay.
        TextView total = ((View) pay.getParent()).findViewById(R.id.m_price_tv);
        assertEquals("总计：￥39.9", total.getText().toString());

        pay.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
        assertNotEquals("1", VoiceConfig.getInstance(activity).getSVipStatus());
    }
}
