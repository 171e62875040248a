package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Part of the local stand-in for the app's servers: the OSS-like file store under /files/. PUT or
 * POST stores a body (raw or the file part of a multipart form), PUT with x-oss-copy-source copies
 * a stored file, GET and HEAD read, DELETE removes. The server's own media (synthesized audio,
 * music, pictures) lives here too; some of it is made on its first read.
 */
final class FileStore {
    /** Makes a file's bytes the first time it is read. */
    interface Maker {
        byte[] make() throws IOException;
    }

    private final Path root;
    private final String base;
    private final Map<String, Maker> makers = new ConcurrentHashMap<>();

    FileStore(String base) throws IOException {
        this.base = base;
        this.root = Files.createTempDirectory("standin-files");
    }

    String url(String path) {
        return base + "/files/" + path;
    }

    /** The store path of a URL this store handed out, or null. */
    String pathOf(String url) {
        String prefix = base + "/files/";
        if (url != null && url.startsWith(prefix)) {
            return url.substring(prefix.length());
        }
        if (url != null && url.startsWith("/files/")) {
            return url.substring("/files/".length());
        }
        return null;
    }

    String put(String path, byte[] data) throws IOException {
        Path p = resolve(path);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        return url(path);
    }

    /** Registers a file made on its first read; returns its URL. */
    String later(String path, Maker maker) {
        if (!Files.exists(resolve(path))) {
            makers.put(path, maker);
        }
        return url(path);
    }

    /** The stored bytes, made now if a maker waits for this path; null when there is no such file. */
    synchronized byte[] get(String path) throws IOException {
        Path p = resolve(path);
        if (!Files.exists(p)) {
            Maker maker = makers.remove(path);
            if (maker == null) {
                return null;
            }
            put(path, maker.make());
        }
        return Files.readAllBytes(p);
    }

    boolean exists(String path) {
        return Files.exists(resolve(path)) || makers.containsKey(path);
    }

    void close() {
        try (Stream<Path> walk = Files.walk(root)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/files/".length());
        if (path.contains("..") || path.startsWith("/")) {
            Http.text(ex, 400, "text/plain", "bad path");
            return;
        }
        switch (ex.getRequestMethod()) {
            case "GET":
            case "HEAD": {
                byte[] data = path.isEmpty() || path.endsWith("/") ? null : get(path);
                if (data == null) {
                    Http.text(ex, 404, "text/plain", "no such file");
                } else {
                    Http.send(ex, 200, contentType(path), data);
                }
                return;
            }
            case "PUT":
            case "POST": {
                byte[] body = Http.bytes(ex);
                String copy = ex.getRequestHeaders().getFirst("x-oss-copy-source");
                String name = null;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (copy != null) {
                    String from = copy.startsWith("/files/") ? copy.substring(7) : pathOf(copy) != null ? pathOf(copy) : copy;
                    body = from.contains("..") ? null : get(from);
                    if (body == null) {
                        Http.text(ex, 404, "text/plain", "no such source");
                        return;
                    }
                } else if (type != null && type.startsWith("multipart/form-data")) {
                    Object[] part = filePart(body, type);
                    if (part == null) {
                        Http.text(ex, 400, "text/plain", "no file part");
                        return;
                    }
                    name = (String) part[0];
                    body = (byte[]) part[1];
                }
                if (path.isEmpty() || path.endsWith("/")) {
                    String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
                    path = path + Http.hex(12) + ext;
                }
                String url = put(path, body);
                JsonObject reply = new JsonObject();
                reply.addProperty("url", url);
                reply.addProperty("path", path);
                reply.addProperty("size", body.length);
                reply.addProperty("md5", md5(body));
                Http.json(ex, 200, reply);
                return;
            }
            case "DELETE": {
                makers.remove(path);
                boolean gone = Files.deleteIfExists(resolve(path));
                Http.text(ex, gone ? 204 : 404, "text/plain", "");
                return;
            }
            default:
                Http.text(ex, 405, "text/plain", "method not allowed");
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Path resolve(String path) {
        return root.resolve(path).normalize();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".pcm")) return "application/octet-stream";
        if (p.endsWith(".lrc") || p.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** {file name, bytes} of the first part of a multipart body that carries a file name. */
    private static Object[] filePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, marker, 0);
        while (at >= 0) {
            int headStart = at + marker.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, marker, headStart);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                return new Object[]{name, data};
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
