package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the local stand-in for the app's servers: the share server (/share/share) with the
 * user's cloud works (1001-1003, 2001-2003), works collections (1005-1010, 3001-3006), notices
 * (5001-5005) and comments (6001-6005), plus the TTS server's share upload (1015) and the page its
 * share links open (/share/page?id=). Shared items go to review; the review runs when their status
 * is next checked (1002/1009) and passes an item that has a title and audio (a collection: at
 * least one work). Cloud works expire 30 days after upload.
 */
final class ShareServer {
    private static final long CLOUD_DAYS = 30;
    private static final int PAGE = 20;

    private final Accounts accounts;
    private final Catalog catalog;
    private final Map<String, JsonObject> works = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, List<String>> albumWorks = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    private final Map<String, Call.Command> commands = new LinkedHashMap<>();
    private final Set<String> open = new HashSet<>(Arrays.asList("3006", "6001", "6003", "1007"));
    private int nextId = 1;

    ShareServer(Accounts accounts, Catalog catalog) {
        this.accounts = accounts;
        this.catalog = catalog;
        commands.put("1001", c -> list(mine(works, c)));
        commands.put("1002", c -> list(review(own(works, c, c.need("workid")))));
        commands.put("1003", this::shareCloud);
        commands.put("1005", this::shareAlbum);
        commands.put("1006", c -> list(mine(albums, c)));
        commands.put("1007", this::albumContents);
        commands.put("1009", c -> list(review(own(albums, c, c.need("ablumid")))));
        commands.put("1010", this::cancelReview);
        commands.put("2001", this::addCloud);
        commands.put("2002", this::changeCloud);
        commands.put("2003", this::deleteCloud);
        commands.put("3001", this::addAlbum);
        commands.put("3002", this::changeAlbum);
        commands.put("3003", this::deleteAlbum);
        commands.put("3004", c -> joinOrRemove(c, true));
        commands.put("3005", c -> joinOrRemove(c, false));
        commands.put("3006", c -> list(catalog.categories()));
        commands.put("5001", this::noticeList);
        commands.put("5004", this::clearNotices);
        commands.put("5005", c -> unread(c.login()));
        commands.put("6001", c -> commentList(c, ""));
        commands.put("6003", c -> commentList(c, c.need("belongid")));
        commands.put("6004", this::deleteComment);
        commands.put("6005", this::addComment);
    }

    /** The TTS server's share upload (1015): keeps the shared audio and answers its ID. */
    void ttsCommands(Map<String, Call.Command> m) {
        m.put("1015", c -> {
            String id = String.valueOf(nextId++);
            JsonObject s = c.data.deepCopy();
            s.addProperty("ID", id);
            s.addProperty("time", Http.date(Http.now()));
            shares.put(id, s);
            JsonObject r = new JsonObject();
            r.addProperty("ID", id);
            return r;
        });
    }

    void handle(HttpExchange ex) throws IOException {
        JsonObject env = Http.object(Http.body(ex));
        String cmd = Http.str(env, "cmd");
        JsonObject reply;
        synchronized (accounts) {
            Call c = new Call(cmd, TtsServer.dataOf(env), accounts.session(Http.str(env, "userid"), Http.str(env, "sid")), Http.str(env, "deviceid"));
            Call.Command command = commands.get(cmd);
            try {
                if (command == null) {
                    throw new Call.Refusal("400", "未知的命令 " + cmd);
                }
                if (!open.contains(cmd)) {
                    c.login();
                }
                reply = command.run(c);
                reply.addProperty("code", "200");
                reply.addProperty("message", "success");
            } catch (Call.Refusal r) {
                reply = new JsonObject();
                reply.addProperty("code", r.status);
                reply.addProperty("message", r.getMessage());
            }
        }
        Http.json(ex, 200, reply);
    }

    /** The page a share link opens: the shared work's title and its audio. */
    void page(HttpExchange ex) throws IOException {
        JsonObject s;
        synchronized (accounts) {
            s = shares.get(Http.query(ex).getOrDefault("id", ""));
        }
        if (s == null) {
            Http.text(ex, 404, "text/html; charset=utf-8", "<html><body>分享不存在</body></html>");
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(Http.str(s, "title")) + "</title></head><body>"
                + "<h1>" + esc(Http.str(s, "title")) + "</h1><p>" + esc(Http.str(s, "description")) + "</p>"
                + "<p>" + esc(Http.str(s, "voicename")) + " " + esc(Http.str(s, "bgmusic")) + "</p>"
                + "<audio controls src=\"" + esc(Http.str(s, "audiourl")) + "\"></audio></body></html>";
        Http.text(ex, 200, "text/html; charset=utf-8", html);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject list(JsonElement data) {
        JsonObject r = new JsonObject();
        JsonArray a;
        if (data.isJsonArray()) {
            a = data.getAsJsonArray();
        } else {
            a = new JsonArray();
            a.add(data);
        }
        r.add("data", a);
        return r;
    }

    private static JsonObject list(List<JsonObject> items) {
        return list(Http.array(items));
    }

    private static List<JsonObject> mine(Map<String, JsonObject> table, Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table.values()) {
            if (Http.str(o, "userid").equals(c.user.userid)) {
                out.add(expire(o));
            }
        }
        return out;
    }

    private static JsonObject own(Map<String, JsonObject> table, Call c, String id) throws Call.Refusal {
        JsonObject o = table.get(id);
        if (o == null) {
            throw new Call.Refusal("404", "作品不存在");
        }
        if (!Http.str(o, "userid").equals(c.user.userid)) {
            throw new Call.Refusal("403", "不是你的作品");
        }
        return expire(o);
    }

    /** A cloud work past its 30 days gets status "2". */
    private static JsonObject expire(JsonObject o) {
        if (o.has("expire") && o.get("expire").getAsLong() < Http.now()) {
            o.addProperty("status", "2");
        }
        return o;
    }

    /** Decides a pending review ("0") now: "1" passed, "2" failed; tells the owner. */
    private JsonObject review(JsonObject o) {
        if ("1".equals(Http.str(o, "ischeck")) && "0".equals(Http.str(o, "checkstatus"))) {
            boolean album = albums.get(Http.str(o, "id")) == o;
            boolean ok = !Http.str(o, "title").trim().isEmpty()
                    && (album ? !albumWorks.get(Http.str(o, "id")).isEmpty() : !Http.str(o, "audiourl").isEmpty());
            o.addProperty("checkstatus", ok ? "1" : "2");
            notice(Http.str(o, "userid"), "review", "《" + Http.str(o, "title") + "》" + (ok ? "审核通过" : "审核未通过"), Http.str(o, "id"), null);
        }
        return o;
    }

    private JsonObject shareCloud(Call c) throws Call.Refusal {
        JsonObject w = own(works, c, c.need("workid"));
        if ("2".equals(Http.str(w, "status"))) {
            throw new Call.Refusal("410", "作品已经过期");
        }
        for (String k : new String[]{"shareurl", "iconurl", "lrcurl"}) {
            if (!c.s(k).isEmpty()) {
                w.addProperty(k, c.s(k));
            }
        }
        w.addProperty("ischeck", "1");
        w.addProperty("checkstatus", "0");
        return list(w);
    }

    private JsonObject shareAlbum(Call c) throws Call.Refusal {
        JsonObject a = own(albums, c, c.need("ablumid"));
        if (!c.s("iconurl").isEmpty()) {
            a.addProperty("iconurl", c.s("iconurl"));
        }
        a.addProperty("ischeck", "1");
        a.addProperty("checkstatus", "0");
        return list(a);
    }

    /** The works of a collection: for anyone once it passed review, else for its owner. */
    private JsonObject albumContents(Call c) throws Call.Refusal {
        JsonObject a = albums.get(c.need("id"));
        boolean owner = a != null && c.user != null && Http.str(a, "userid").equals(c.user.userid);
        if (a == null || !owner && !"1".equals(Http.str(a, "checkstatus"))) {
            throw new Call.Refusal("404", "作品集不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : albumWorks.get(Http.str(a, "id"))) {
            out.add(expire(works.get(id)));
        }
        return list(out);
    }

    /** Withdraws a review ("3") of a collection (type "1") or a cloud work (any other type). */
    private JsonObject cancelReview(Call c) throws Call.Refusal {
        JsonObject o = own(c.s("type").equals("1") ? albums : works, c, c.need("id"));
        if (!"1".equals(Http.str(o, "ischeck"))) {
            throw new Call.Refusal("400", "未提交审核");
        }
        o.addProperty("checkstatus", "3");
        return list(o);
    }

    private JsonObject addCloud(Call c) throws Call.Refusal {
        c.need("title");
        JsonObject w = new JsonObject();
        Http.merge(w, c.data);
        for (String k : new String[]{"fee", "textInterval", "beforeTextTime", "afterTextTime", "loopTime"}) {
            w.addProperty(k, Http.integer(c.data, k, 0));
        }
        String id = String.valueOf(nextId++);
        w.addProperty("id", id);
        w.addProperty("userid", c.user.userid);
        w.addProperty("status", "0");
        w.addProperty("ischeck", "0");
        w.addProperty("time", Http.date(Http.now()));
        w.addProperty("expire", Http.now() + CLOUD_DAYS * 86400);
        works.put(id, w);
        JsonObject r = list(w);
        r.addProperty("id", id);
        return r;
    }

    private JsonObject changeCloud(Call c) throws Call.Refusal {
        JsonObject w = own(works, c, c.need("id"));
        for (Map.Entry<String, JsonElement> e : c.data.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("userid") && !e.getKey().equals("expire")) {
                w.add(e.getKey(), e.getValue());
            }
        }
        return list(w);
    }

    private JsonObject deleteCloud(Call c) throws Call.Refusal {
        String id = own(works, c, c.need("id")).get("id").getAsString();
        works.remove(id);
        for (Map.Entry<String, List<String>> e : albumWorks.entrySet()) {
            if (e.getValue().remove(id)) {
                albums.get(e.getKey()).addProperty("worknum", String.valueOf(e.getValue().size()));
            }
        }
        return list(new JsonArray());
    }

    private JsonObject addAlbum(Call c) throws Call.Refusal {
        JsonObject a = new JsonObject();
        String id = String.valueOf(nextId++);
        a.addProperty("id", id);
        a.addProperty("userid", c.user.userid);
        a.addProperty("title", c.need("title"));
        a.addProperty("descinfo", c.s("descinfo"));
        a.addProperty("iconurl", c.s("iconurl"));
        a.addProperty("type", c.s("type"));
        a.addProperty("typename", c.s("typename"));
        a.addProperty("ischeck", "0");
        a.addProperty("status", "0");
        a.addProperty("worknum", "0");
        a.addProperty("time", Http.date(Http.now()));
        albums.put(id, a);
        albumWorks.put(id, new ArrayList<>());
        JsonObject r = list(a);
        r.addProperty("id", id);
        return r;
    }

    private JsonObject changeAlbum(Call c) throws Call.Refusal {
        JsonObject a = own(albums, c, c.need("ablumid"));
        for (String k : new String[]{"title", "descinfo", "iconurl", "type", "typename"}) {
            if (c.data.has(k)) {
                a.addProperty(k, c.s(k));
            }
        }
        return list(a);
    }

    private JsonObject deleteAlbum(Call c) throws Call.Refusal {
        String id = own(albums, c, c.need("id")).get("id").getAsString();
        albums.remove(id);
        albumWorks.remove(id);
        return list(new JsonArray());
    }

    private JsonObject joinOrRemove(Call c, boolean join) throws Call.Refusal {
        JsonObject a = own(albums, c, c.need("ablumid"));
        String workId = own(works, c, c.need("workid")).get("id").getAsString();
        List<String> items = albumWorks.get(Http.str(a, "id"));
        if (join && !items.contains(workId)) {
            items.add(workId);
        } else if (!join && !items.remove(workId)) {
            throw new Call.Refusal("404", "作品不在作品集中");
        }
        a.addProperty("worknum", String.valueOf(items.size()));
        return list(a);
    }

    // ---- notices ----

    private void notice(String userid, String type, String info, String workid, User from) {
        JsonObject n = new JsonObject();
        n.addProperty("id", notices.size() + 1);
        n.addProperty("userid", userid);
        n.addProperty("type", type);
        n.addProperty("info", info);
        n.addProperty("workid", workid);
        n.addProperty("fromuserid", from == null ? "" : from.userid);
        n.addProperty("fromname", from == null ? "" : from.name);
        n.addProperty("isread", "0");
        n.addProperty("time", Http.date(Http.now()));
        notices.add(0, n);
    }

    /** Notices of the caller, newest first, PAGE of them after the first "row". */
    private JsonObject noticeList(Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notices) {
            if (Http.str(n, "userid").equals(c.user.userid)) {
                mine.add(n);
            }
        }
        JsonObject r = list(page(mine, Http.integer(c.data, "row", 0)));
        Http.merge(r, unread(c.user));
        return r;
    }

    private JsonObject clearNotices(Call c) {
        Set<String> ids = new HashSet<>();
        JsonElement list = c.data.get("idlist");
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        }
        for (JsonObject n : notices) {
            if (Http.str(n, "userid").equals(c.user.userid) && ids.contains(Http.str(n, "id"))) {
                n.addProperty("isread", "1");
            }
        }
        return unread(c.user);
    }

    private JsonObject unread(User u) {
        int n = 0;
        for (JsonObject x : notices) {
            if (Http.str(x, "userid").equals(u.userid) && Http.str(x, "isread").equals("0")) {
                n++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("num", String.valueOf(n));
        return r;
    }

    // ---- comments ----

    /** Comments of a work (belongid "": top level, else the replies to one comment), PAGE after "row". */
    private JsonObject commentList(Call c, String belongid) throws Call.Refusal {
        String workid = c.need("workid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : comments) {
            if (Http.str(o, "workid").equals(workid) && Http.str(o, "belongid").equals(belongid)) {
                int replies = 0;
                for (JsonObject x : comments) {
                    if (Http.str(x, "belongid").equals(Http.str(o, "id"))) {
                        replies++;
                    }
                }
                o.addProperty("replynum", String.valueOf(replies));
                out.add(o);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> Http.integer(o, "id", 0));
        out.sort("DESC".equalsIgnoreCase(c.s("order")) ? byId.reversed() : byId);
        return list(page(out, Http.integer(c.data, "row", 0)));
    }

    private JsonObject addComment(Call c) throws Call.Refusal {
        String workid = c.need("workid");
        String info = c.need("info");
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextId++));
        o.addProperty("workid", workid);
        o.addProperty("authorid", c.s("authorid"));
        o.addProperty("action", c.s("action"));
        o.addProperty("userid", c.user.userid);
        o.addProperty("username", c.s("username").isEmpty() ? c.user.name : c.s("username"));
        o.addProperty("usericon", c.s("usericon").isEmpty() ? c.user.photo : c.s("usericon"));
        o.addProperty("info", info);
        o.addProperty("belongid", c.s("belongid").equals("0") ? "" : c.s("belongid"));
        o.addProperty("replayid", c.s("replayid"));
        o.addProperty("replayname", c.s("replayname"));
        o.addProperty("time", Http.date(Http.now()));
        comments.add(o);
        Set<String> told = new HashSet<>();
        for (String to : new String[]{c.s("authorid"), c.s("replayid")}) {
            if (!to.isEmpty() && !to.equals(c.user.userid) && accounts.find(to) != null && told.add(to)) {
                notice(to, "comment", c.user.name + ": " + info, workid, c.user);
            }
        }
        return list(o);
    }

    /** The comment's writer, or the author of the work it is on, may delete it (with its replies). */
    private JsonObject deleteComment(Call c) throws Call.Refusal {
        String id = c.need("id");
        JsonObject o = comments.stream().filter(x -> Http.str(x, "id").equals(id)).findFirst().orElse(null);
        if (o == null) {
            throw new Call.Refusal("404", "评论不存在");
        }
        if (!Http.str(o, "userid").equals(c.user.userid) && !Http.str(o, "authorid").equals(c.user.userid)) {
            throw new Call.Refusal("403", "不能删除他人的评论");
        }
        comments.removeIf(x -> x == o || Http.str(x, "belongid").equals(id));
        return list(new JsonArray());
    }

    private static List<JsonObject> page(List<JsonObject> items, int row) {
        int from = Math.max(0, Math.min(row, items.size()));
        return items.subList(from, Math.min(items.size(), from + PAGE));
    }
}
