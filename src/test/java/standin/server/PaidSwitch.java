package standin.server;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Test-only: plays the payment provider for the local server, which by itself keeps every order
 * unpaid. It marks a user's newest order paid and grants what a paid membership order gives.
 */
public final class PaidSwitch {

    /** The newest order of the user in the local server, or null. */
    public static JsonObject newestOrder(String userid) throws Exception {
        JsonObject newest = null;
        for (JsonObject o : orders().values()) {
            if (Http.str(o, "userid").equals(userid)) {
                newest = o;
            }
        }
        return newest;
    }

    /**
     * Pays the user's newest order; a membership order gives a month of VIP (type "2": SVIP) from
     * now or its end.
     */
    public static void payNewest(String userid) throws Exception {
        JsonObject order = newestOrder(userid);
        StandInServer server = StandInServer.local();
        synchronized (field(StandInServer.class, server, "accounts")) {
            order.addProperty("status", "2");
            if (!Http.str(order, "kind").contains("vip")) {
                return;
            }
            User u = ((Accounts) field(StandInServer.class, server, "accounts")).find(userid);
            if (Http.str(order, "type").equals("2")) {
                u.svipEnd = Math.max(u.svipEnd, Http.now()) + 30 * 86400;
            } else {
                u.vipEnd = Math.max(u.vipEnd, Http.now()) + 30 * 86400;
            }
        }
    }

    /** Makes a user a VIP member for the given days, as a paid membership would. */
    public static void grantVip(String userid, int days) throws Exception {
        synchronized (field(StandInServer.class, StandInServer.local(), "accounts")) {
            User u = ((Accounts) field(StandInServer.class, StandInServer.local(), "accounts")).find(userid);
            u.vipEnd = Math.max(u.vipEnd, Http.now()) + days * 86400L;
        }
    }

    /** Moves a real-person order on (status, recording url), as the paid dubbing staff would. */
    @SuppressWarnings("unchecked")
    public static void advanceRealOrder(String outTradeNo, String status, String resultUrl) throws Exception {
        Object shop = field(StandInServer.class, StandInServer.local(), "shop");
        synchronized (field(StandInServer.class, StandInServer.local(), "accounts")) {
            for (JsonObject o : (List<JsonObject>) field(Shop.class, shop, "realOrders")) {
                if (Http.str(o, "out_trade_no").equals(outTradeNo)) {
                    o.addProperty("status", status);
                    o.addProperty("resulturl", resultUrl);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> orders() throws Exception {
        Object shop = field(StandInServer.class, StandInServer.local(), "shop");
        return (Map<String, JsonObject>) field(Shop.class, shop, "orders");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
