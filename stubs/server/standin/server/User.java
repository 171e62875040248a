package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the local stand-in for the app's servers: one account as the server keeps it (profile,
 * coins and their bills, membership end times, text quotas, coupons, invites, music, sign-ins).
 */
final class User {
    final String userid;
    String uuid = "";
    String name = "";
    String sex = "0";
    String qq = "";
    String weixin = "";
    String telephone = "";
    String email = "";
    String photo = "";

    int coins;
    /** Grows with every change of coins (the app's coinsupdateindex). */
    int coinsIndex;
    /** Membership end times in epoch seconds; 0 = never a member. Nothing here sells membership. */
    long vipEnd;
    long svipEnd;
    /** Characters spoken against the free quota and the member quota. */
    int freeUsed;
    int vipUsed;

    String inviter = "";
    long invitedAt;
    /** Invite awards not yet withdrawn, in cents. */
    int cashCents;

    final Set<String> signDays = new HashSet<>();
    final Set<String> tasksDone = new HashSet<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> coupons = new ArrayList<>();
    final List<JsonObject> awards = new ArrayList<>();
    final List<JsonObject> music = new ArrayList<>();

    User(String userid) {
        this.userid = userid;
    }

    boolean isVip() {
        return vipEnd > Http.now();
    }

    boolean isSvip() {
        return svipEnd > Http.now();
    }

    /** The profile fields the app's login parsers read. */
    JsonObject profile() {
        JsonObject o = new JsonObject();
        o.addProperty("userid", userid);
        o.addProperty("uuid", uuid);
        o.addProperty("name", name);
        o.addProperty("sex", sex);
        o.addProperty("qq", qq);
        o.addProperty("weixin", weixin);
        o.addProperty("telephone", telephone);
        o.addProperty("email", email);
        o.addProperty("photo", photo);
        return o;
    }
}
