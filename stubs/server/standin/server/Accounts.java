/*
 * Keeps all accounts, identities, sessions and SMS codes in memory maps. commands() maps each
 * command number to a handler; the handler reads the Call and either returns a JSON answer or
 * throws Call.Refusal with a code and a message. A session id is random hex, and session() accepts
 * it only when it maps to the userid the caller claims.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the local stand-in for the app's servers: accounts and sessions of the TTS server.
 * Register (1003), log in with a password (1004) or through WeChat/QQ/SMS (1096), update the
 * profile (1005), reset a forgotten password (1006), unregister (1037), SMS codes (1057) and
 * binding a phone (1066), and the device's first contact (1048). What the server "sends" by SMS or
 * mail goes to its outbox.
 */
final class Accounts {
    /** How long an SMS code may be used, in seconds. */
    private static final long SMS_VALID = 600;

    final Map<String, User> users = new LinkedHashMap<>();
    /** "authtype|authname" (or "|authunionid" for WeChat/QQ) -> {userid, password}. */
    private final Map<String, String[]> identities = new HashMap<>();
    /** sid -> userid. */
    private final Map<String, String> sessions = new HashMap<>();
    /** phone -> {code, issued at}. */
    private final Map<String, long[]> smsCodes = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    /** Every SMS and mail the server sent, oldest first ("to: text"). */
    final List<String> outbox = new ArrayList<>();
    private int nextId = 10001;

    void commands(Map<String, Call.Command> m) {
        m.put("1003", this::register);
        m.put("1004", this::login);
        m.put("1005", this::updateProfile);
        m.put("1006", this::forgetPassword);
        m.put("1037", this::unregister);
        m.put("1048", this::first);
        m.put("1057", this::sendSms);
        m.put("1066", this::bindMobile);
        m.put("1096", this::thirdPartyLogin);
    }

    /** The user of a session the server issued, or null. */
    User session(String userid, String sid) {
        String owner = sid == null || sid.isEmpty() ? null : sessions.get(sid);
        return owner != null && owner.equals(userid) ? users.get(owner) : null;
    }

    User find(String userid) {
        return users.get(userid);
    }

    private JsonObject register(Call c) throws Call.Refusal {
        String type = c.need("authtype");
        String name = c.need("authname");
        String password = c.need("authpassword");
        if (identities.containsKey(type + "|" + name)) {
            throw new Call.Refusal("100002", "该账号已注册");
        }
        User u = create(c.deviceid);
        u.name = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
        if (type.equals("email") || name.contains("@")) {
            u.email = name;
        }
        identities.put(type + "|" + name, new String[]{u.userid, password});
        JsonObject r = new JsonObject();
        r.addProperty("userid", u.userid);
        r.addProperty("sid", newSession(u));
        r.addProperty("descinfo", "注册成功");
        return r;
    }

    private JsonObject login(Call c) throws Call.Refusal {
        String key = c.need("authtype") + "|" + c.need("authname");
        String[] id = identities.get(key);
        if (id == null) {
            throw new Call.Refusal("100004", "账号不存在");
        }
        if (!id[1].equals(c.s("authpassword"))) {
            throw new Call.Refusal("100003", "密码错误");
        }
        User u = users.get(id[0]);
        JsonObject r = u.profile();
        r.addProperty("sid", newSession(u));
        r.addProperty("descinfo", "登录成功");
        return r;
    }

    private JsonObject thirdPartyLogin(Call c) throws Call.Refusal {
        String type = c.need("authtype");
        String name = c.need("authname");
        String union = c.s("authunionid");
        boolean sms = type.equals("SMS");
        if (sms) {
            useSmsCode(name);
        }
        // Identity key, for example "SMS|13800000000" for an SMS login, or "weixin|" plus the
        // union id when WeChat sends one; otherwise the type plus authname.
        String key = type + "|" + (sms || union.isEmpty() ? name : union);
        String[] id = identities.get(key);
        User u = id == null ? null : users.get(id[0]);
        if (u == null && sms) {
            u = users.values().stream().filter(x -> name.equals(x.telephone)).findFirst().orElse(null);
        }
        boolean first = u == null;
        if (first) {
            u = create(c.deviceid);
            u.name = c.s("name").isEmpty() ? name : c.s("name");
            u.sex = c.s("sex").isEmpty() ? "0" : c.s("sex");
            u.qq = c.s("qq");
            u.weixin = c.s("weixin");
            u.telephone = sms ? name : c.s("telephone");
            u.email = c.s("email");
            u.photo = c.s("photo");
        }
        identities.put(key, new String[]{u.userid, c.s("authpassword")});
        JsonObject r = u.profile();
        r.addProperty("sid", newSession(u));
        r.addProperty("isFirstLogin", first);
        r.addProperty("descinfo", "登录成功");
        return r;
    }

    private JsonObject updateProfile(Call c) throws Call.Refusal {
        User u = c.login();
        if (c.data.has("name")) u.name = c.s("name");
        if (c.data.has("sex")) u.sex = c.s("sex");
        if (c.data.has("qq")) u.qq = c.s("qq");
        if (c.data.has("telephone")) u.telephone = c.s("telephone");
        if (c.data.has("weixin")) u.weixin = c.s("weixin");
        if (c.data.has("email")) u.email = c.s("email");
        if (c.data.has("photo")) u.photo = c.s("photo");
        JsonObject r = u.profile();
        r.addProperty("descinfo", "资料已更新");
        return r;
    }

    /** Sets a new random password and mails it to the account's address. */
    private JsonObject forgetPassword(Call c) throws Call.Refusal {
        String name = c.need("authname");
        String[] id = identities.get(c.need("authtype") + "|" + name);
        if (id == null) {
            throw new Call.Refusal("100004", "账号不存在");
        }
        id[1] = Http.hex(4);
        outbox.add(name + ": 您的新密码是 " + id[1]);
        JsonObject r = new JsonObject();
        r.addProperty("descinfo", "新密码已发送到 " + name);
        return r;
    }

    private JsonObject unregister(Call c) throws Call.Refusal {
        User u = c.login();
        String type = c.need("authtype");
        String union = c.s("authunionid");
        boolean third = type.equals("weixin") || type.equals("qq");
        String[] id = identities.get(type + "|" + (third && !union.isEmpty() ? union : c.s("authname")));
        if (id == null || !id[0].equals(u.userid)) {
            throw new Call.Refusal("100004", "账号不存在");
        }
        if (!third && !type.equals("SMS") && !id[1].equals(c.s("authpassword"))) {
            throw new Call.Refusal("100003", "密码错误");
        }
        identities.values().removeIf(v -> v[0].equals(u.userid));
        sessions.values().removeIf(v -> v.equals(u.userid));
        users.remove(u.userid);
        JsonObject r = new JsonObject();
        r.addProperty("descinfo", "账号已注销");
        return r;
    }

    /** descinfo "1" on a device's first contact with the server, "0" after. */
    private JsonObject first(Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("descinfo", devices.add(c.deviceid) ? "1" : "0");
        return r;
    }

    private JsonObject sendSms(Call c) throws Call.Refusal {
        String phone = c.need("telephone");
        if (!phone.matches("\\+?[0-9]{5,15}")) {
            throw new Call.Refusal("100001", "手机号格式不正确");
        }
        int code = Http.random(100000, 1000000);
        smsCodes.put(phone, new long[]{code, Http.now()});
        outbox.add(phone + ": 您的验证码是 " + code);
        JsonObject r = new JsonObject();
        r.addProperty("authcode", code);
        r.addProperty("descinfo", "验证码已发送");
        return r;
    }

    /** Binds a phone that was just sent an SMS code (the app checks the code itself). */
    private JsonObject bindMobile(Call c) throws Call.Refusal {
        User u = c.login();
        String phone = c.need("telephone");
        String[] id = identities.get("SMS|" + phone);
        if (id != null && !id[0].equals(u.userid)) {
            throw new Call.Refusal("100009", "该手机号已绑定其他账号");
        }
        useSmsCode(phone);
        u.telephone = phone;
        identities.put("SMS|" + phone, new String[]{u.userid, c.s("authpassword")});
        JsonObject r = new JsonObject();
        r.addProperty("telephone", phone);
        r.addProperty("descinfo", "绑定成功");
        return r;
    }

    private void useSmsCode(String phone) throws Call.Refusal {
        // Each code works once: it is removed whether or not it is still fresh, so a second use,
        // or one older than SMS_VALID, gets 100008.
        long[] sent = smsCodes.remove(phone);
        if (sent == null || Http.now() - sent[1] > SMS_VALID) {
            throw new Call.Refusal("100008", "请先获取验证码");
        }
    }

    private User create(String deviceid) {
        User u = new User(String.valueOf(nextId++));
        u.uuid = deviceid;
        u.coupons.add(Shop.welcomeCoupon());
        users.put(u.userid, u);
        return u;
    }

    private String newSession(User u) {
        String sid = Http.hex(16);
        sessions.put(sid, u.userid);
        return sid;
    }
}
