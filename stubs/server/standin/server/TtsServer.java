package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the local stand-in for the app's servers: the TTS server (/tts/). It reads the envelope
 * (userid, sid, deviceid, cmd, data), runs the command and answers status "0" with the command's
 * fields, or the refusal's status and descinfo. It also runs the newer client's web synthesis:
 * 1012 with a text splits it into frames, 1014 speaks one frame of a task, 1001 one short text
 * (a pause mark "[n秒]" in it is n seconds of silence);
 * each answers a downloadable MP3 (rawMp3Url) and its lyrics (ossLrcUrl). 1012 with a code is the
 * gift code (see Shop).
 */
final class TtsServer {
    /** Frames of a split text are at most this long. */
    private static final int FRAME = 300;

    private final Object lock;
    private final Accounts accounts;
    private final Shop shop;
    private final Catalog catalog;
    private final FileStore files;
    private final Map<String, Call.Command> commands = new HashMap<>();
    /** taskId -> frame texts of 1012. */
    private final Map<String, List<String>> tasks = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();

    TtsServer(Accounts accounts, Shop shop, Catalog catalog, CloudTts cloud, ShareServer share, FileStore files) {
        this.lock = accounts;
        this.accounts = accounts;
        this.shop = shop;
        this.catalog = catalog;
        this.files = files;
        accounts.commands(commands);
        catalog.commands(commands);
        shop.commands(commands);
        cloud.commands(commands);
        share.ttsCommands(commands);
        commands.put("1088", this::feedback);
    }

    /** The data object of an envelope: an object, a string holding one, or {}. */
    static JsonObject dataOf(JsonObject env) {
        JsonElement d = env.get("data");
        if (d != null && d.isJsonObject()) {
            return d.getAsJsonObject();
        }
        return Http.object(d != null && d.isJsonPrimitive() ? d.getAsString() : "");
    }

    void handle(HttpExchange ex) throws IOException {
        JsonObject env = Http.object(Http.body(ex));
        String cmd = Http.str(env, "cmd");
        JsonObject data = dataOf(env);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("descinfo", "");
        try {
            JsonObject fields;
            if (cmd.equals("1001") || cmd.equals("1014") || cmd.equals("1012") && data.has("text")) {
                fields = synthesize(env, cmd, data);
            } else {
                synchronized (lock) {
                    Call.Command command = commands.get(cmd);
                    if (command == null) {
                        throw new Call.Refusal("100001", "未知的命令 " + cmd);
                    }
                    fields = command.run(call(env, cmd, data));
                }
            }
            Http.merge(reply, fields);
        } catch (Call.Refusal r) {
            reply.addProperty("status", r.status);
            reply.addProperty("descinfo", r.getMessage());
        } catch (IOException e) {
            reply.addProperty("status", "500");
            reply.addProperty("descinfo", "合成失败: " + e.getMessage());
        }
        Http.json(ex, 200, reply);
    }

    private Call call(JsonObject env, String cmd, JsonObject data) {
        return new Call(cmd, data, accounts.session(Http.str(env, "userid"), Http.str(env, "sid")), Http.str(env, "deviceid"));
    }

    private JsonObject feedback(Call c) throws Call.Refusal {
        JsonObject f = c.data.deepCopy();
        c.need("advice");
        f.addProperty("userid", c.user == null ? "" : c.user.userid);
        f.addProperty("deviceid", c.deviceid);
        f.addProperty("time", Http.date(Http.now()));
        feedback.add(f);
        JsonObject r = new JsonObject();
        r.addProperty("descinfo", "感谢您的反馈");
        return r;
    }

    // ---- web synthesis (newer client) ----

    private JsonObject synthesize(JsonObject env, String cmd, JsonObject data) throws Call.Refusal, IOException {
        String path;
        String text;
        String anchor;
        boolean lrc;
        JsonObject r = new JsonObject();
        synchronized (lock) {
            Call c = call(env, cmd, data);
            text = c.s("text");
            if (text.trim().isEmpty()) {
                throw new Call.Refusal("100001", "缺少参数 text");
            }
            if (cmd.equals("1012")) {
                String taskId = Http.hex(8);
                List<String> frames = frames(text);
                tasks.put(taskId, frames);
                JsonArray list = new JsonArray();
                frames.forEach(list::add);
                r.add("serverUri", list);
                r.addProperty("taskId", taskId);
                r.addProperty("totalFrames", frames.size());
                return r;
            }
            anchor = c.s("anchor");
            if (cmd.equals("1014")) {
                String taskId = c.s("taskId");
                if (!taskId.isEmpty() && !tasks.containsKey(taskId)) {
                    throw new Call.Refusal("100007", "合成任务不存在");
                }
                String task = taskId.isEmpty() ? Http.hex(8) : taskId;
                path = "tts/" + task + "/" + Http.integer(data, "currentFrame", 0) + "_" + Http.hex(4);
                r.addProperty("taskId", task);
                r.addProperty("currentFrame", c.s("currentFrame"));
                r.addProperty("totalFrame", c.s("totalFrame"));
                lrc = !c.s("isSrt").equals("0");
            } else {
                path = "tts/single/" + Http.hex(8);
                lrc = true;
            }
            shop.charge(c, catalog.isSvipVoice(anchor), text.length());
        }
        int speed = Http.integer(data, "speed", 50);
        double ratio = speed <= 50 ? 0.5 + speed / 100.0 : 1 + (speed - 50) / 50.0;
        String spoken = text.replaceAll("\\[(\\d+(\\.\\d+)?)秒\\]", "<break time=\"$1s\"/>");
        Speech.Audio audio = Speech.speak(spoken, catalog.voiceOf(anchor, "", text), ratio, "mp3", 16000);
        r.addProperty("rawMp3Url", files.put(path + ".mp3", audio.data));
        if (lrc) {
            r.addProperty("ossLrcUrl", files.put(path + ".lrc", audio.lrc.getBytes(StandardCharsets.UTF_8)));
        }
        r.addProperty("duration", String.format("%.2f", audio.seconds));
        return r;
    }

    /**
     * Cuts a text into frames of at most FRAME characters, after sentence-ending punctuation where
     * one falls inside the frame. Each frame is an exact piece of the text (the client looks it up
     * in its text); a piece with nothing to speak joins the frame before it.
     */
    static List<String> frames(String text) {
        List<String> out = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(text.length(), start + FRAME);
            if (end < text.length()) {
                for (int i = end - 1; i > start; i--) {
                    if ("。！？!?；;…\n".indexOf(text.charAt(i)) >= 0 || text.charAt(i) == '.' && Character.isWhitespace(text.charAt(i + 1))) {
                        end = i + 1;
                        break;
                    }
                }
            }
            String piece = text.substring(start, end);
            if (!out.isEmpty() && piece.codePoints().noneMatch(Character::isLetterOrDigit)) {
                out.set(out.size() - 1, out.get(out.size() - 1) + piece);
            } else {
                out.add(piece);
            }
            start = end;
        }
        return out;
    }
}
