package standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Part of the local stand-in for the app's servers: one command as the app sent it (the "cmd",
 * its "data" object and the caller found from the envelope's userid/sid and deviceid).
 */
final class Call {
    /** One command of the TTS or share server: the reply's own fields, or a refusal. */
    interface Command {
        JsonObject run(Call c) throws Refusal, IOException;
    }

    /** A command refused: the status (or share-server code) and message the app shows. */
    static final class Refusal extends Exception {
        final String status;

        Refusal(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Status of a command that needs a valid session (the app then asks the user to log in). */
    static final String LOGIN_EXPIRED = "100047";

    final String cmd;
    final JsonObject data;
    final User user;
    final String deviceid;

    Call(String cmd, JsonObject data, User user, String deviceid) {
        this.cmd = cmd;
        this.data = data;
        this.user = user;
        this.deviceid = deviceid;
    }

    String s(String key) {
        return Http.str(data, key);
    }

    /** The logged-in caller; refused with 100047 when userid/sid match no session. */
    User login() throws Refusal {
        if (user == null) {
            throw new Refusal(LOGIN_EXPIRED, "登录信息失效，请重新登录");
        }
        return user;
    }

    /** A data field that must not be blank. */
    String need(String key) throws Refusal {
        String v = s(key).trim();
        if (v.isEmpty()) {
            throw new Refusal("100001", "缺少参数 " + key);
        }
        return v;
    }
}
