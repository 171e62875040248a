package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the local stand-in for the app's servers: the PC side of the U-disk export (/export).
 * Its page on the computer shows a code as a QR code; the app that scanned it sends the code, the
 * user and the address of the uploaded file, and the page fetches that file for the computer. It
 * answers code 1 once it holds the file, else code 0 with why.
 */
final class UDiskPage {
    private final Accounts accounts;
    private final FileStore files;
    /** Each code a page has shown, with the file it received (null while it waits). */
    private final Map<String, byte[]> pages = new HashMap<>();

    UDiskPage(Accounts accounts, FileStore files) {
        this.accounts = accounts;
        this.files = files;
    }

    synchronized String newCode() {
        String code = Http.hex(8);
        pages.put(code, null);
        return code;
    }

    synchronized byte[] received(String code) {
        return pages.get(code);
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.query(ex);
        String code = q.getOrDefault("code", "");
        String path = files.pathOf(q.get("url"));
        byte[] file = path == null ? null : files.get(path);
        boolean known;
        synchronized (accounts) {
            known = accounts.find(q.getOrDefault("userid", "")) != null;
        }
        JsonObject reply = new JsonObject();
        synchronized (this) {
            String why = !pages.containsKey(code) || pages.get(code) != null ? "二维码已失效"
                    : !known ? "用户不存在" : file == null ? "文件不存在" : null;
            if (why == null) {
                pages.put(code, file);
            }
            reply.addProperty("code", why == null ? 1 : 0);
            reply.addProperty("message", why == null ? "success" : why);
        }
        Http.json(ex, 200, reply);
    }
}
