/*
 * Sends commands through HttpRequestUtil.httpRequest and the register and login requests to
 * servers started in the test, pointing the app at them through the tts.server system property.
 * serve starts a scripted server that pulls the cmd value out of each request body, replies with
 * the mapped JSON, and counts calls. request wraps one httpRequest call and returns "success" or
 * the string passed to onFailed. await drains the main looper until a condition holds, and
 * tearDown clears the property and stops the scripted server.
 */
package com.welretix.texttospeech.bl.bizinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.dialog.FreeNumDialog;
import com.welretix.texttospeech.ui.usercenter.CharacterActivity;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Commands through HttpRequestUtil and BizNetWrapper: a round trip to the stand-in server, each
 * status HttpRequestUtil handles, and a failing transport.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    /**
     * Built once per test instance; the dialogs, toasts and started intents for each status are
     * observed on this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HttpServer scripted;

    @After
    public void tearDown() {
        System.clearProperty("tts.server");
        if (scripted != null) {
            scripted.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 10 ms sleeps allow about fifteen seconds, plus idle time, before the
        // final assertTrue fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A server that answers every command from answers (cmd -> JSON), or with httpStatus. */
    private AtomicInteger serve(final Map<String, String> answers, final int httpStatus) throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        scripted.createContext("/", exchange -> {
            calls.incrementAndGet();
            // The "\A" delimiter makes next() return the whole body as one token; it throws
            // NoSuchElementException on an empty body.
            String body = new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // (?s) lets .* cross line breaks. A body with no "cmd":"digits" pair is returned
            // whole, matches no key, and gets "{}".
            String cmd = body.replaceAll("(?s).*\"cmd\":\"(\\d+)\".*", "$1");
            byte[] reply = (answers.containsKey(cmd) ? answers.get(cmd) : "{}").getBytes(StandardCharsets.UTF_8);
            // Every command gets the same HTTP status, so a status of 500 turns every call into a
            // transport failure.
            exchange.sendResponseHeaders(httpStatus, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        scripted.start();
        System.setProperty("tts.server", "http://127.0.0.1:" + scripted.getAddress().getPort());
        return calls;
    }

    private String request(String cmd) throws InterruptedException {
        return request(activity, cmd);
    }

    private String request(Context context, String cmd) throws InterruptedException {
        // Holds "success" or the error passed to onFailed; it stays null until a callback arrives,
        // which is what await waits on.
        final AtomicReference<String> failed = new AtomicReference<>();
        HttpRequestUtil.httpRequest(context, cmd, "", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                failed.set("success");
            }

            @Override
            public void onFailed(String error) {
                failed.set(error);
            }
        });
        await(() -> failed.get() != null);
        return failed.get();
    }

    private static String status(String status) {
        // Builds a reply with the given status and a fixed descinfo text, which only the unhandled
        // status is expected to surface.
        return "{\"status\":\"" + status + "\",\"descinfo\":\"服务器说明\"}";
    }

    @Test
    public void registerThenLogInAndWrongPasswordIsRefused() throws Exception {
        System.setProperty("tts.server", StandInServer.startLocal());
        // nanoTime makes the account name new each run, so registration does not collide with an
        // account already on the server.
        String name = "user" + System.nanoTime() + "@example.com";
        final AtomicReference<String> result = new AtomicReference<>();
        BizUserRegisterRequest.BizUserRegisterListener register = new BizUserRegisterRequest.BizUserRegisterListener() {
            public void onSuccess(String descinfo) {
                result.set("ok");
            }

            public void onFailed(String errinfo) {
                result.set("failed " + errinfo);
            }
        };
        new BizUserRegisterRequest(activity).start(register, "email", name, "secret1");
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        String userid = UserBizInfo.instance(activity).userid;
        // Registration must store a non-empty userid in UserBizInfo, which the login below must
        // reproduce.
        assertTrue(userid.length() > 0);

        result.set(null);
        BizUserLoginRequest.BizUserLoginListener login = new BizUserLoginRequest.BizUserLoginListener() {
            public void onSuccess(String descinfo) {
                result.set("ok");
            }

            public void onFailed(String errinfo) {
                result.set("failed " + errinfo);
            }
        };
        new BizUserLoginRequest(activity).start(login, "email", name, "secret1");
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertEquals(userid, UserBizInfo.instance(activity).userid);

        result.set(null);
        new BizUserLoginRequest(activity).start(login, "email", name, "wrong");
        await(() -> result.get() != null);
        // A wrong password must reach onFailed with the expected error text, prefixed by the
        // listener with "failed ".
        assertEquals("failed 密码错误", result.get());
    }

    @Test
    public void eachStatusEndsInOnFailedWithItsUi() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // 1048 and 1076 get the same status, yet the first must show a dialog and the second a
        // toast, so the UI depends on the command.
        answers.put("1048", status("100027"));
        answers.put("1076", status("100027"));
        answers.put("1049", status("100046"));
        answers.put("1030", status("100047"));
        answers.put("1080", status("100049"));
        answers.put("1083", status("100050"));
        answers.put("1124", status("100051"));
        // These size and num fields feed the buy dialog checked below, which must show remaining
        // counts of 0 and 1000.
        answers.put("1042", "{\"status\":\"0\",\"descinfo\":\"\",\"viptextsize\":\"5000\",\"viptextnum\":\"4000\","
                + "\"freetextsize\":\"500\",\"freetextnum\":\"600\",\"upsvipmonths\":\"0\",\"vipDays\":\"0\",\"svipDays\":\"0\",\"isshowtext\":\"0\"}");
        answers.put("1088", status("100099"));
        serve(answers, 200);

        assertEquals("100027", request("1048"));
        assertEquals("温馨提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_title_tv)).getText().toString());
        // For the listed commands the upgrade tip is a toast.
        assertEquals("100027", request("1076"));
        assertEquals("请检查权限或升级版本", ShadowToast.getTextOfLatestToast());

        assertEquals("100046", request("1049"));
        assertEquals("认证信息出错，请升级版本", ShadowToast.getTextOfLatestToast());

        assertEquals("100047", request("1030"));
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A request made with the application context shows the tip on the current screen, and 登录 opens there too.
        ActivityHolder.getInstance().setActivity(activity);
        // The application context cannot host a dialog, so the tip must appear on the activity
        // held by ActivityHolder.
        assertEquals("100047", request(activity.getApplicationContext(), "1030"));
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals("100049", request("1080"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeNumDialog);

        assertEquals("100050", request("1083"));
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Remaining characters come from 1042 before the buy dialog shows.
        assertEquals("100051", request("1124"));
        // The buy dialog shows only after a second request for 1042 returns, so the test waits for
        // buy_tv instead of reading the dialog at once.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buy_tv) != null);
        Dialog buy = ShadowDialog.getLatestDialog();
        String left = ((TextView) buy.findViewById(R.id.content_tv)).getText().toString();
        assertTrue(left, left.contains("剩余0个") && left.contains("剩余1000个"));
        buy.findViewById(R.id.buy_tv).performClick();
        assertEquals(CharacterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A status with no handling here must pass the server's descinfo text to onFailed, not the
        // status code.
        assertEquals("服务器说明", request("1088"));
    }

    @Test
    public void failingTransportIsTriedSixTimes() throws Exception {
        AtomicInteger calls = serve(new HashMap<String, String>(), 500);
        // On a transport failure, onFailed receives the HTTP status as text, and six requests
        // reach the server before it gives up.
        assertEquals("500", request("1048"));
        assertEquals(6, calls.get());
    }
}
