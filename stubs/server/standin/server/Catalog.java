package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the local stand-in for the app's servers: what the TTS server offers. Voices (anchors,
 * 1101/1102), real-person anchors (1083/1084), text and record samples (1024-1027), background
 * music online and the user's own (1018-1021), banners (1049), plans and text packages
 * (1041/1124), works categories (share server 3006) and the gray-control switches (1076). Its
 * audio is spoken by espeak-ng or made by ffmpeg, its pictures are plain solid shapes.
 */
final class Catalog {
    /** Version of the plans, categories and text packages; the app re-reads them when it grows. */
    static final int VERSION = 1;

    /** Synthesis voices: id, name, gender ("1" man), lg, type, issvip, character. */
    private static final String[][] ANCHORS = {
            {"al_sijia", "思佳", "0", "ZH", "1", "0", "温柔女声"},
            {"al_xiaogang", "小刚", "1", "ZH", "1", "0", "标准男声"},
            {"al_kelly", "凯琳", "0", "ZH_XG", "2", "0", "粤语女声"},
            {"al_emily", "Emily", "0", "EN", "2", "0", "英语女声"},
            {"tx_1001", "智瑜", "0", "ZH", "9", "0", "情感女声"},
            {"soft_yunxi", "云希", "1", "ZH_EN", "9", "1", "中英双语男声"},
            {"sbc_zhilingf", "知灵", "0", "ZH", "1", "0", "知性女声"},
            {"xzs_xiaoyu", "小宇", "1", "ZH", "6", "0", "童声"},
            {"bd_1", "度小宇", "1", "ZH", "1", "0", "百度男声"},
            {"als_aijia", "艾佳", "0", "ZH", "1", "0", "长文本女声"},
    };
    private static final String[][] ANCHOR_TYPES = {{"1", "通用"}, {"2", "方言外语"}, {"9", "情感"}, {"6", "童声"}};
    /** Voices that speak in styles: their samples. */
    private static final String[] STYLES = {"cheerful", "sad", "serious"};

    /** Real-person anchors: id, name, gender, type, price list ("characters,yuan|…", the app charges by its first pair), introduction. */
    private static final String[][] REAL = {
            {"r_101", "林晓", "0", "1", "100,30|500,150", "广告、促销配音，声音甜美有活力"},
            {"r_102", "周航", "1", "1", "100,35|500,175", "浑厚男声，适合企业宣传"},
            {"r_103", "陈默", "1", "2", "100,50|500,250", "专题片、纪录片解说"},
            {"r_104", "苏苏", "0", "3", "100,40|500,200", "有声书、故事讲述"},
    };
    private static final String[][] REAL_TYPES = {{"1", "广告配音"}, {"2", "专题片"}, {"3", "有声书"}};

    private static final String[][] TEXT_TYPES = {{"1", "广告促销"}, {"2", "故事"}, {"3", "节日祝福"}};
    /** Text samples: id, type, title, anchor, music name, text. */
    private static final String[][] TEXTS = {
            {"t1", "1", "超市促销", "al_sijia", "轻快", "本店全场商品八折优惠，买二送一，欢迎新老顾客光临选购。"},
            {"t2", "1", "开业大吉", "al_xiaogang", "喜庆", "热烈庆祝本店盛大开业，开业三天全场五折，数量有限，先到先得。"},
            {"t3", "2", "小兔子", "xzs_xiaoyu", "温馨", "从前有一只小兔子，它每天都去森林里采蘑菇。有一天，它遇到了一只迷路的小鸟。"},
            {"t4", "3", "新年祝福", "al_sijia", "喜庆", "新年到了，祝您身体健康，万事如意，阖家幸福。"},
    };
    private static final String[][] RECORD_TYPES = {{"1", "店铺叫卖"}, {"2", "温馨提示"}};
    /** Record samples: id, type, title, anchor, text. */
    private static final String[][] RECORDS = {
            {"s1", "1", "水果特价", "al_xiaogang", "新鲜水果大特价，苹果香蕉三元一斤，走过路过不要错过。"},
            {"s2", "2", "小心地滑", "al_sijia", "温馨提示，地面湿滑，请小心慢行。"},
    };
    /** Online music: category, name, base frequency, price in coins. */
    private static final String[][] MUSIC = {
            {"轻松", "清晨", "262", "0"}, {"轻松", "微风", "294", "0"}, {"喜庆", "欢庆", "330", "20"}, {"温馨", "月光", "220", "0"},
    };
    /**
     * Plans: productId, productType (1 coins, 2 VIP, 3 SVIP, 4 VIP->SVIP per month), title, price,
     * promotionPrice, quantity (coins, or months of membership; 360 and more is for life).
     */
    private static final String[][] PLANS = {
            {"coin_100", "1", "100金币", "1", "1", "100"},
            {"coin_600", "1", "600金币", "6", "5", "600"},
            {"vip_30", "2", "VIP月卡", "25", "19.9", "1"},
            {"vip_360", "2", "VIP年卡", "198", "128", "12"},
            {"svip_30", "3", "超级会员月卡", "45", "39.9", "1"},
            {"svip_360", "3", "超级会员年卡", "398", "298", "12"},
            {"upsvip", "4", "升级超级会员", "20", "15", "1"},
    };
    /** Text packages: productId, title, price, promotionPrice, characters, months of SVIP given with it. */
    private static final String[][] TEXT_PACKS = {
            {"text_50k", "5万字字符包", "15", "9.9", "50000", "1"},
            {"text_200k", "20万字字符包", "49", "29.9", "200000", "3"},
    };
    private static final String[][] CATEGORIES = {{"1", "广告"}, {"2", "故事"}, {"3", "教育"}, {"4", "其他"}};
    private static final String[][] BANNERS = {{"1", "新用户专享优惠"}, {"2", "真人配音上线"}};

    private final FileStore files;
    private final String base;
    private JsonArray onlineMusic;
    private JsonArray recordItems;
    private int nextMusicId = 1;

    Catalog(FileStore files, String base) {
        this.files = files;
        this.base = base;
    }

    void commands(Map<String, Call.Command> m) {
        m.put("1018", c -> onlineMusic());
        m.put("1019", this::userMusic);
        m.put("1020", this::addMusic);
        m.put("1021", this::deleteMusic);
        m.put("1024", c -> items(recordSamples()));
        m.put("1025", c -> items(textSamples()));
        m.put("1026", c -> items(pairs(TEXT_TYPES, "id", "name")));
        m.put("1027", c -> items(pairs(RECORD_TYPES, "id", "name")));
        m.put("1041", c -> products(plans()));
        m.put("1049", c -> items(banners()));
        m.put("1076", c -> grayControl());
        m.put("1083", c -> items(pairs(REAL_TYPES, "id", "name", "type")));
        m.put("1084", this::realAnchors);
        m.put("1101", this::anchors);
        m.put("1102", c -> items(pairs(ANCHOR_TYPES, "id", "name", "type")));
        m.put("1124", c -> products(textPacks()));
    }

    /** The gray-control switches: a flat map of strings. */
    JsonObject grayControl() {
        Map<String, String> g = new LinkedHashMap<>();
        g.put("aliTokenInvaildTime", "600");
        g.put("cdnUrl", base + "/files");
        g.put("coupouTime", "3600");
        g.put("minimumCharacterConsumption", "10");
        g.put("recordPrice", "10");
        g.put("sharePrefixUrl", base + "/share/page");
        g.put("shareSmallId", "gh_standin");
        g.put("svipTextLimit", "50000");
        g.put("textLimit", "20000|60000|240000|1000000");
        g.put("vipTextTip", "开通会员，畅享全部普通主播|开通超级会员，畅享全部主播和工具|去除广告|免费导出MP3");
        g.put("showPayCash", "1");
        g.put("showWechatPay", "1");
        g.put("upUseCoupon", "0");
        g.put("splashAdRefreshTime", "300000");
        g.put("cateVersion", String.valueOf(VERSION));
        g.put("characterVersion", String.valueOf(VERSION));
        g.put("chargeVersion", String.valueOf(VERSION));
        g.put("onlineMusicCount", String.valueOf(MUSIC.length));
        JsonObject o = new JsonObject();
        g.forEach(o::addProperty);
        return o;
    }

    int grayInt(String key) {
        return Integer.parseInt(grayControl().get(key).getAsString());
    }

    /** Characters a device or account without membership may synthesize. */
    int freeTextLimit() {
        return 5000;
    }

    /** Characters a member may synthesize: the monthly limit, the first of textLimit. */
    int memberTextLimit() {
        return Integer.parseInt(grayControl().get("textLimit").getAsString().split("\\|")[0]);
    }

    /** The synthesis voice of an id (with or without its engine prefix), or null. */
    String[] anchor(String id) {
        for (String[] a : ANCHORS) {
            if (a[0].equals(id) || a[0].substring(a[0].indexOf('_') + 1).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The espeak-ng voice for an anchor id, the text and a fallback language. */
    String voiceOf(String anchorId, String lang, String text) {
        String[] a = anchor(anchorId);
        return a == null ? Speech.voice(lang, "", text) : Speech.voice(a[3], a[2], text);
    }

    boolean isSvipVoice(String anchorId) {
        String[] a = anchor(anchorId);
        return a != null && a[5].equals("1");
    }

    JsonArray categories() {
        JsonArray list = new JsonArray();
        for (String[] c : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("type", c[0]);
            o.addProperty("typename", c[1]);
            o.addProperty("iconurl", picture("img/cate_" + c[0] + ".png", Integer.parseInt(c[0])));
            list.add(o);
        }
        return list;
    }

    private JsonObject anchors(Call c) throws Call.Refusal {
        String id = c.s("anchorid");
        if (id.isEmpty()) {
            JsonArray list = new JsonArray();
            for (String[] a : ANCHORS) {
                list.add(anchorDetail(a));
            }
            JsonObject r = new JsonObject();
            r.add("anchors", list);
            return r;
        }
        String[] a = anchor(id);
        if (a == null) {
            throw new Call.Refusal("100007", "主播不存在");
        }
        return anchorDetail(a);
    }

    /** {anchor:{...}, sample:[...]} of one synthesis voice. */
    private JsonObject anchorDetail(String[] a) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("id", a[0]);
        anchor.addProperty("name", a[1]);
        anchor.addProperty("gender", a[2]);
        anchor.addProperty("lg", a[3]);
        anchor.addProperty("type", a[4]);
        anchor.addProperty("issvip", a[5]);
        anchor.addProperty("character", a[6]);
        anchor.addProperty("issrt", "1");
        anchor.addProperty("tag", a[5].equals("1") ? "SVIP" : "");
        anchor.addProperty("icon", picture("img/anchor_" + a[0] + ".png", a[0].hashCode()));
        String hello = a[3].equals("EN") ? "Hello, I am " + a[1] + "." : "大家好，我是" + a[1] + "。";
        anchor.addProperty("url", spoken("anchors/" + a[0] + ".mp3", hello, Speech.voice(a[3], a[2], hello)));
        JsonArray samples = new JsonArray();
        if (a[5].equals("1")) {
            for (String style : STYLES) {
                JsonObject s = new JsonObject();
                s.addProperty("style", style);
                s.addProperty("degree", "1");
                samples.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("anchor", anchor);
        o.add("sample", samples);
        return o;
    }

    /** Real-person anchors of one type ("0" or empty: all), with their samples. */
    private JsonObject realAnchors(Call c) {
        String type = c.s("type");
        JsonArray anchors = new JsonArray();
        JsonArray samples = new JsonArray();
        for (String[] a : REAL) {
            if (!type.isEmpty() && !type.equals("0") && !type.equals(a[3])) {
                continue;
            }
            String text = "您好，我是配音员" + a[1] + "。" + a[5] + "。";
            String url = spoken("real/" + a[0] + ".mp3", text, Speech.voice("ZH", a[2], text));
            JsonObject anchor = new JsonObject();
            anchor.addProperty("id", a[0]);
            anchor.addProperty("name", a[1]);
            anchor.addProperty("gender", a[2]);
            anchor.addProperty("type", a[3]);
            anchor.addProperty("price", a[4]);
            anchor.addProperty("introduce", a[5]);
            anchor.addProperty("character", a[5].split("，")[0]);
            anchor.addProperty("icon", picture("img/real_" + a[0] + ".png", a[0].hashCode()));
            JsonObject sample = new JsonObject();
            sample.addProperty("id", a[0]);
            sample.addProperty("name", a[1] + "的样音");
            sample.addProperty("desc", a[5]);
            sample.addProperty("url", url);
            sample.addProperty("anchorname", a[1]);
            JsonArray sampleList = new JsonArray();
            sampleList.add(sample);
            JsonObject o = new JsonObject();
            o.add("anchor", anchor);
            o.add("sample", sampleList);
            anchors.add(o);
            JsonObject s = new JsonObject();
            s.add("sample", sample);
            samples.add(s);
        }
        JsonObject r = new JsonObject();
        r.add("anchors", anchors);
        r.add("samples", samples);
        return r;
    }

    /** The real-person anchor's name and price, or null. */
    String[] realAnchor(String id) {
        for (String[] a : REAL) {
            if (a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> textSamples() {
        List<JsonObject> list = new ArrayList<>();
        for (String[] t : TEXTS) {
            String[] a = anchor(t[3]);
            JsonObject o = new JsonObject();
            o.addProperty("id", t[0]);
            o.addProperty("type", t[1]);
            o.addProperty("title", t[2]);
            o.addProperty("anchorid", t[3]);
            o.addProperty("anchorname", a[1]);
            o.addProperty("bgname", t[4]);
            o.addProperty("text", t[5]);
            o.addProperty("mp3url", spoken("samples/" + t[0] + ".mp3", t[5], Speech.voice(a[3], a[2], t[5])));
            list.add(o);
        }
        return list;
    }

    /** Record samples, spoken on the first list so that their sizes are known. */
    private JsonArray recordSamples() throws IOException {
        if (recordItems == null) {
            JsonArray list = new JsonArray();
            for (String[] r : RECORDS) {
                String[] a = anchor(r[3]);
                byte[] mp3 = Speech.speak(r[4], Speech.voice(a[3], a[2], r[4]), 1.0, "mp3", 24000).data;
                JsonObject o = new JsonObject();
                o.addProperty("id", r[0]);
                o.addProperty("type", r[1]);
                o.addProperty("title", r[2]);
                o.addProperty("text", r[4]);
                o.addProperty("anchorid", r[3]);
                o.addProperty("size", String.valueOf(mp3.length));
                o.addProperty("url", files.put("records/" + r[0] + ".mp3", mp3));
                list.add(o);
            }
            recordItems = list;
        }
        return recordItems;
    }

    /** Online music by category, made on the first list so that sizes and md5 are known. */
    private JsonObject onlineMusic() throws IOException {
        if (onlineMusic == null) {
            Map<String, JsonArray> byType = new LinkedHashMap<>();
            for (String[] m : MUSIC) {
                double f = Double.parseDouble(m[2]);
                byte[] mp3 = Speech.tune(new double[]{f, f * 5 / 4, f * 3 / 2}, 20);
                String id = "m" + nextMusicId++;
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", m[1]);
                o.addProperty("url", files.put("music/" + id + ".mp3", mp3));
                o.addProperty("md5", FileStore.md5(mp3));
                o.addProperty("size", String.format(java.util.Locale.ROOT, "%.2f", mp3.length / 1048576.0));
                o.addProperty("score", m[3]);
                byType.computeIfAbsent(m[0], k -> new JsonArray()).add(o);
            }
            JsonArray types = new JsonArray();
            byType.forEach((name, list) -> {
                JsonObject t = new JsonObject();
                t.addProperty("typename", name);
                t.add("item", list);
                types.add(t);
            });
            onlineMusic = types;
        }
        JsonObject r = new JsonObject();
        r.add("items", onlineMusic);
        return r;
    }

    private JsonObject userMusic(Call c) throws Call.Refusal {
        return items(c.login().music);
    }

    private JsonObject addMusic(Call c) throws Call.Refusal {
        User u = c.login();
        JsonObject o = new JsonObject();
        String id = "u" + nextMusicId++;
        o.addProperty("id", id);
        o.addProperty("name", c.need("name"));
        o.addProperty("url", c.need("url"));
        o.addProperty("md5", c.s("md5"));
        o.addProperty("size", c.s("size"));
        o.addProperty("score", "0");
        u.music.add(o);
        JsonObject r = new JsonObject();
        r.addProperty("ID", id);
        return r;
    }

    private JsonObject deleteMusic(Call c) throws Call.Refusal {
        User u = c.login();
        String id = c.need("ID");
        if (!u.music.removeIf(o -> Http.str(o, "id").equals(id))) {
            throw new Call.Refusal("100007", "音乐不存在");
        }
        return new JsonObject();
    }

    private List<JsonObject> banners() {
        List<JsonObject> list = new ArrayList<>();
        for (String[] b : BANNERS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b[0]);
            o.addProperty("title", b[1]);
            o.addProperty("imgurl", picture("img/banner_" + b[0] + ".png", Integer.parseInt(b[0]) * 77));
            String page = "<html><head><meta charset=\"utf-8\"><title>" + b[1] + "</title></head><body><h1>" + b[1] + "</h1></body></html>";
            o.addProperty("url", files.later("pages/banner_" + b[0] + ".html", () -> page.getBytes(StandardCharsets.UTF_8)));
            list.add(o);
        }
        return list;
    }

    private List<JsonObject> plans() {
        List<JsonObject> list = new ArrayList<>();
        for (String[] p : PLANS) {
            list.add(product(p[0], p[1], p[2], p[3], p[4], p[5]));
        }
        return list;
    }

    private List<JsonObject> textPacks() {
        List<JsonObject> list = new ArrayList<>();
        for (String[] p : TEXT_PACKS) {
            list.add(product(p[0], "5", p[1], p[2], p[3], p[5]));
        }
        return list;
    }

    private static JsonObject product(String id, String type, String title, String price, String promotion, String quantity) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", id);
        o.addProperty("productType", type);
        o.addProperty("title", title);
        o.addProperty("price", price);
        o.addProperty("promotionPrice", promotion);
        o.addProperty("quantity", quantity);
        return o;
    }

    private static JsonObject products(List<JsonObject> list) {
        JsonObject r = new JsonObject();
        r.add("product", Http.array(list));
        return r;
    }

    private static JsonObject items(List<JsonObject> list) {
        return items(Http.array(list));
    }

    private static JsonObject items(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("items", list);
        return r;
    }

    /** One object a row; a key past the row's last column takes the row's first (its id). */
    private static List<JsonObject> pairs(String[][] rows, String... keys) {
        List<JsonObject> list = new ArrayList<>();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                o.addProperty(keys[i], row[i < row.length ? i : 0]);
            }
            list.add(o);
        }
        return list;
    }

    /** URL of a text spoken on its first download. */
    private String spoken(String path, String text, String voice) {
        return files.later(path, () -> Speech.speak(text, voice, 1.0, "mp3", 24000).data);
    }

    /** URL of a plain picture (one solid disc on a light ground) made on its first download. */
    String picture(String path, int seed) {
        return files.later(path, () -> {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF2F2F2));
            g.fillRect(0, 0, 120, 120);
            g.setColor(Color.getHSBColor((Math.abs(seed) % 360) / 360f, 0.55f, 0.8f));
            g.fillOval(10, 10, 100, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
    }
}
