package standin.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welretix.texttospeech.bl.bizinterface.BizUserRegisterRequest;
import com.welretix.texttospeech.bl.db.UserBizInfo;

import java.util.concurrent.atomic.AtomicReference;

/** Test-only: signs a new user in against the local server, as the login screen's e-mail sign-up does. */
public final class SignIn {

    /** Registers a new user, who is then signed in; answers the user id. */
    public static String newUser(Context context) throws InterruptedException {
        final AtomicReference<String> result = new AtomicReference<>();
        new BizUserRegisterRequest(context).start(new BizUserRegisterRequest.BizUserRegisterListener() {
            public void onSuccess(String descinfo) {
                result.set("ok");
            }

            public void onFailed(String errinfo) {
                result.set(errinfo);
            }
        }, "email", "user" + System.nanoTime() + "@example.com", "secret1");
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("ok", result.get());
        return UserBizInfo.instance(context).userid;
    }
}
