/*
 * Imitates public cloud speech and WeChat endpoints for the app. Its tokens, appkey and Tencent
 * authorizations are random values issued by this server and checked against in-memory maps, not
 * against vendor accounts. All speech comes from espeak-ng rather than the vendors' own voices.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the local stand-in for the app's servers: the cloud speech services the app calls
 * directly, and the TTS-server commands that hand out their credentials. Alibaba REST
 * (/stream/v1/tts, token from 1058), Azure (/cognitiveservices/v1, token from 1111), Tencent
 * Cloud TextToVoice (X-TC-Action on /, authorization from 1112), Alibaba long text
 * (/rest/v1/tts/async: a task, then its MP3's address), talkinggenie (its own token
 * and TTS endpoints) and the WeChat mini-program API (token, URL link, code picture). Each checks
 * the credential this server issued; the speech is espeak-ng's.
 */
final class CloudTts {
    private static final Pattern KHZ = Pattern.compile("(\\d+)khz");
    private static final Pattern RATE = Pattern.compile("rate\\s*=\\s*[\"']([+-]?[0-9.]+)%");
    private static final Pattern ATTR = Pattern.compile("(xml:lang|xml:gender|name)\\s*=\\s*[\"']([^\"']*)[\"']");

    private final Catalog catalog;
    private final Shop shop;
    private final String base;
    private final FileStore files;
    /** Alibaba long-text task id -> address of its audio. */
    private final Map<String, String> aliLongTasks = new ConcurrentHashMap<>();
    /**
     * The real Alibaba service checks an appkey against the caller's projects. This one is random
     * for each run, and a request passes only if its appkey equals this value.
     */
    private final String aliAppkey = Http.hex(8);
    /** Issued credentials -> expiry (epoch seconds). */
    private final Map<String, Long> aliTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> azureTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> genieTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> wxTokens = new ConcurrentHashMap<>();
    /** Tencent authorization -> {timestamp, text it was signed for}; used once. */
    private final Map<String, String[]> tencentAuth = new ConcurrentHashMap<>();

    CloudTts(Catalog catalog, Shop shop, String base, FileStore files) {
        this.files = files;
        this.catalog = catalog;
        this.shop = shop;
        this.base = base;
    }

    void commands(Map<String, Call.Command> m) {
        m.put("1058", c -> {
            String token = Http.hex(16);
            long expire = Http.now() + 3600;
            aliTokens.put(token, expire);
            JsonObject r = new JsonObject();
            r.addProperty("Token", token);
            r.addProperty("ExpireTime", String.valueOf(expire));
            r.addProperty("Appkey", aliAppkey);
            return r;
        });
        m.put("1111", c -> {
            shop.charge(c, c.s("viptype").equals("2"), Http.integer(c.data, "textlength", 0));
            String token = Http.hex(24);
            long expire = Http.now() + 600;
            azureTokens.put(token, expire);
            JsonObject r = new JsonObject();
            r.addProperty("token", token);
            r.addProperty("expireTime", String.valueOf(expire));
            return r;
        });
        m.put("1112", c -> {
            JsonObject root = c.data.has("rootstr") && c.data.get("rootstr").isJsonObject() ? c.data.getAsJsonObject("rootstr") : new JsonObject();
            String text = Http.str(root, "Text");
            if (text.isEmpty()) {
                throw new Call.Refusal("100001", "缺少参数 Text");
            }
            shop.charge(c, catalog.isSvipVoice("tx_" + Http.str(root, "VoiceType")), Http.integer(c.data, "textlength", text.length()));
            String timestamp = String.valueOf(Http.now());
            // Tencent Cloud verifies a TC3-HMAC-SHA256 signature computed from the request with a
            // secret key. Here the signature part is random. The whole header is only looked up,
            // once, in tencentAuth, together with the X-TC-Timestamp header and the Text it was
            // issued for.
            String auth = "TC3-HMAC-SHA256 Credential=standin/" + Http.day(Http.now()) + "/tts/tc3_request, "
                    + "SignedHeaders=content-type;host, Signature=" + Http.hex(32);
            tencentAuth.put(auth, new String[]{timestamp, text});
            JsonObject r = new JsonObject();
            r.addProperty("timestamp", timestamp);
            r.addProperty("authorization", auth);
            r.addProperty("SessionId", Http.hex(8));
            return r;
        });
    }

    private static boolean valid(Map<String, Long> tokens, String token) {
        Long expire = token == null ? null : tokens.get(token);
        return expire != null && expire > Http.now();
    }

    // ---- Alibaba REST ----

    void ali(HttpExchange ex) throws IOException {
        JsonObject p = "POST".equals(ex.getRequestMethod()) ? Http.object(Http.body(ex)) : new JsonObject();
        Http.query(ex).forEach(p::addProperty);
        String token = Http.str(p, "token").isEmpty() ? ex.getRequestHeaders().getFirst("X-NLS-Token") : Http.str(p, "token");
        if (!aliAppkey.equals(Http.str(p, "appkey")) || !valid(aliTokens, token)) {
            aliError(ex, 403, 40000001, "token or appkey invalid");
            return;
        }
        String text = Http.str(p, "text");
        if (text.trim().isEmpty()) {
            aliError(ex, 400, 40000002, "text is empty");
            return;
        }
        String format = Http.str(p, "format").isEmpty() ? "pcm" : Http.str(p, "format").toLowerCase();
        int rate = Http.integer(p, "sample_rate", 16000);
        int speech = Http.integer(p, "speech_rate", 0);
        double ratio = speech >= 0 ? 1 + speech / 500.0 : 1 + speech / 1000.0;
        Speech.Audio audio = Speech.speak(text, catalog.voiceOf("al_" + Http.str(p, "voice"), "", text), ratio, format, rate);
        Http.send(ex, 200, format.equals("mp3") ? "audio/mpeg" : format.equals("wav") ? "audio/wav" : "audio/basic", audio.data);
    }

    /** Alibaba long text: POST a task (spoken at once), GET its state with the audio's address. */
    void aliLong(HttpExchange ex) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        JsonObject body = post ? Http.object(Http.body(ex)) : new JsonObject();
        JsonObject header = body.has("header") ? body.getAsJsonObject("header") : new JsonObject();
        Http.query(ex).forEach(header::addProperty);
        if (!aliAppkey.equals(Http.str(header, "appkey")) || !valid(aliTokens, Http.str(header, "token"))) {
            aliError(ex, 403, 40000001, "token or appkey invalid");
            return;
        }
        JsonObject r = new JsonObject();
        JsonObject data = new JsonObject();
        if (post) {
            JsonObject tts = body.has("payload") ? body.getAsJsonObject("payload").getAsJsonObject("tts_request") : new JsonObject();
            String text = Http.str(tts, "text");
            if (text.trim().isEmpty()) {
                aliError(ex, 400, 40000002, "text is empty");
                return;
            }
            String format = Http.str(tts, "format").isEmpty() ? "pcm" : Http.str(tts, "format").toLowerCase();
            int speech = Http.integer(tts, "speech_rate", 0);
            double ratio = speech >= 0 ? 1 + speech / 500.0 : 1 + speech / 1000.0;
            Speech.Audio audio = Speech.speak(text, catalog.voiceOf("al_" + Http.str(tts, "voice"), "", text), ratio, format,
                    Http.integer(tts, "sample_rate", 16000));
            String task = Http.hex(16);
            aliLongTasks.put(task, files.put("ali/long/" + task + "." + format, audio.data));
            data.addProperty("task_id", task);
        } else {
            String task = Http.str(header, "task_id");
            if (!aliLongTasks.containsKey(task)) {
                aliError(ex, 400, 40000004, "task not found");
                return;
            }
            data.addProperty("task_id", task);
            data.addProperty("audio_address", aliLongTasks.get(task));
        }
        r.addProperty("status", 200);
        r.addProperty("error_code", 20000000);
        r.addProperty("error_message", "SUCCESS");
        r.addProperty("request_id", Http.hex(16));
        r.add("data", data);
        Http.json(ex, 200, r);
    }

    private static void aliError(HttpExchange ex, int http, int status, String message) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("task_id", Http.hex(16));
        r.addProperty("result", "");
        r.addProperty("status", status);
        r.addProperty("message", message);
        Http.json(ex, http, r);
    }

    // ---- Azure ----

    void azure(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String ssml = Http.body(ex);
        if (auth == null || !auth.startsWith("Bearer ") || !valid(azureTokens, auth.substring(7).trim())) {
            Http.text(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        // Azure picks the voice by the SSML voice name. Here the name attribute is matched by ATTR
        // but never used: the espeak-ng voice comes only from xml:lang and xml:gender, and the
        // whole SSML string is passed to Speech.speak.
        String out = String.valueOf(ex.getRequestHeaders().getFirst("X-Microsoft-OutputFormat")).toLowerCase();
        Matcher khz = KHZ.matcher(out);
        int rate = khz.find() ? Integer.parseInt(khz.group(1)) * 1000 : 16000;
        String format = out.contains("mp3") ? "mp3" : out.startsWith("riff") ? "wav" : "pcm";
        String lang = "";
        String gender = "";
        Matcher a = ATTR.matcher(ssml);
        while (a.find()) {
            if (a.group(1).equals("xml:lang")) lang = a.group(2);
            if (a.group(1).equals("xml:gender")) gender = a.group(2);
        }
        Matcher r = RATE.matcher(ssml);
        double ratio = r.find() ? 1 + Double.parseDouble(r.group(1)) / 100.0 : 1.0;
        try {
            Speech.Audio audio = Speech.speak(ssml, Speech.voice(lang, gender, ssml), ratio, format, rate);
            Http.send(ex, 200, format.equals("mp3") ? "audio/mpeg" : format.equals("wav") ? "audio/wav" : "audio/basic", audio.data);
        } catch (IOException e) {
            Http.text(ex, 400, "text/plain", e.getMessage());
        }
    }

    // ---- Tencent Cloud ----

    /** Everything under / that no other context takes: Tencent's TextToVoice, else 404. */
    void root(HttpExchange ex) throws IOException {
        if (!"TextToVoice".equals(ex.getRequestHeaders().getFirst("X-TC-Action"))) {
            Http.text(ex, 404, "text/plain", "not found");
            return;
        }
        JsonObject p = Http.object(Http.body(ex));
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String[] signed = tencentAuth.remove(auth);
        String text = Http.str(p, "Text");
        if (signed == null || !signed[0].equals(ex.getRequestHeaders().getFirst("X-TC-Timestamp")) || !signed[1].equals(text)) {
            tencentError(ex, "AuthFailure.SignatureFailure", "The provided credentials could not be validated.");
            return;
        }
        String codec = Http.str(p, "Codec").isEmpty() ? "wav" : Http.str(p, "Codec");
        double speed = Http.number(p, "Speed", 0);
        double ratio = speed >= 0 ? 1 + speed * 0.25 : 1 + speed * 0.2;
        String lang = Http.str(p, "PrimaryLanguage").equals("2") ? "EN" : "";
        try {
            Speech.Audio audio = Speech.speak(text, catalog.voiceOf("tx_" + Http.str(p, "VoiceType"), lang, text),
                    ratio, codec, Http.integer(p, "SampleRate", 16000));
            JsonObject resp = new JsonObject();
            resp.addProperty("Audio", Base64.getEncoder().encodeToString(audio.data));
            resp.addProperty("SessionId", Http.str(p, "SessionId"));
            resp.addProperty("RequestId", Http.hex(16));
            JsonObject r = new JsonObject();
            r.add("Response", resp);
            Http.json(ex, 200, r);
        } catch (IOException e) {
            tencentError(ex, "InvalidParameterValue.TextEmpty", e.getMessage());
        }
    }

    private static void tencentError(HttpExchange ex, String code, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("Code", code);
        err.addProperty("Message", message);
        JsonObject resp = new JsonObject();
        resp.add("Error", err);
        resp.addProperty("RequestId", Http.hex(16));
        JsonObject r = new JsonObject();
        r.add("Response", resp);
        Http.json(ex, 200, r);
    }

    // ---- talkinggenie ----

    void genieToken(HttpExchange ex) throws IOException {
        JsonObject p = Http.object(Http.body(ex));
        JsonObject r = new JsonObject();
        if (Http.str(p, "productId").isEmpty() || Http.str(p, "publicKey").isEmpty() || Http.str(p, "sign").isEmpty()) {
            r.addProperty("code", "401");
            r.addProperty("msg", "productId, publicKey and sign are required");
        } else {
            String token = Http.hex(16);
            long expire = Http.now() + 3600;
            genieTokens.put(token, expire);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            result.addProperty("expireTime", String.valueOf(expire * 1000));
            r.addProperty("code", "200");
            r.addProperty("msg", "ok");
            r.add("result", result);
        }
        Http.json(ex, 200, r);
    }

    void genieTts(HttpExchange ex) throws IOException {
        JsonObject p = Http.object(Http.body(ex));
        if (!valid(genieTokens, ex.getRequestHeaders().getFirst("X-AISPEECH-TOKEN"))) {
            Http.text(ex, 401, "text/plain", "token invalid");
            return;
        }
        JsonObject tts = p.has("tts") && p.get("tts").isJsonObject() ? p.getAsJsonObject("tts") : new JsonObject();
        JsonObject audio = p.has("audio") && p.get("audio").isJsonObject() ? p.getAsJsonObject("audio") : new JsonObject();
        String text = Http.str(tts, "text");
        double speed = Http.number(tts, "speed", 1.0);
        String type = Http.str(audio, "audioType").isEmpty() ? "mp3" : Http.str(audio, "audioType");
        try {
            Speech.Audio a = Speech.speak(text, catalog.voiceOf("sbc_" + Http.str(tts, "voiceId"), "", text),
                    speed > 0 ? 1 / speed : 1.0, type, Http.integer(audio, "sampleRate", 16000));
            Http.send(ex, 200, type.equals("mp3") ? "audio/mpeg" : "audio/basic", a.data);
        } catch (IOException e) {
            Http.text(ex, 400, "text/plain", e.getMessage());
        }
    }

    // ---- WeChat mini-program API ----

    void wxToken(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.query(ex);
        JsonObject r = new JsonObject();
        // WeChat checks the appid and secret against a registered mini-program. This stub accepts
        // any pair in which neither value is empty.
        if (q.getOrDefault("appid", "").isEmpty() || q.getOrDefault("secret", "").isEmpty()) {
            r.addProperty("errcode", 40013);
            r.addProperty("errmsg", "invalid appid");
        } else {
            String token = Http.hex(20);
            wxTokens.put(token, Http.now() + 7200);
            r.addProperty("access_token", token);
            r.addProperty("expires_in", 7200);
        }
        Http.json(ex, 200, r);
    }

    /** /wxa/generate_urllink, /wxa/getwxacodeunlimit and /wxa/open (the page a link opens). */
    void wxa(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = Http.query(ex);
        if (path.equals("/wxa/open")) {
            Http.text(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body><p>小程序页面 "
                    + q.getOrDefault("path", "").replace("<", "&lt;") + "</p><p>" + q.getOrDefault("query", "").replace("<", "&lt;") + "</p></body></html>");
            return;
        }
        JsonObject p = Http.object(Http.body(ex));
        if (!valid(wxTokens, q.get("access_token"))) {
            JsonObject r = new JsonObject();
            r.addProperty("errcode", 40001);
            r.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            Http.json(ex, 200, r);
            return;
        }
        if (path.equals("/wxa/generate_urllink")) {
            JsonObject r = new JsonObject();
            r.addProperty("errcode", 0);
            r.addProperty("errmsg", "ok");
            // WeChat returns a link on its own short-link host. This one points back to this
            // server's /wxa/open page, which only echoes the path and query.
            r.addProperty("url_link", base + "/wxa/open?path=" + Http.encode(Http.str(p, "path"))
                    + "&query=" + Http.encode(Http.str(p, "query")));
            Http.json(ex, 200, r);
        } else if (path.equals("/wxa/getwxacodeunlimit")) {
            Http.send(ex, 200, "image/png", codePicture(Http.str(p, "scene"), Math.max(100, Http.integer(p, "width", 280))));
        } else {
            Http.text(ex, 404, "text/plain", "not found");
        }
    }

    /** A plain stand-in for the mini-program code: an 8x8 grid of squares set by the scene's bits. */
    private static byte[] codePicture(String scene, int width) throws IOException {
        BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, width);
        g.setColor(Color.BLACK);
        long bits = scene.hashCode() * 0x9E3779B97F4A7C15L;
        int cell = width / 10;
        for (int i = 0; i < 64; i++) {
            if ((bits >>> i & 1) == 1) {
                g.fillRect(cell * (1 + i % 8), cell * (1 + i / 8), cell, cell);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
