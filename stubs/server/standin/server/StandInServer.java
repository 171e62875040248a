package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local stand-in for the app's servers, on the JDK's HttpServer: the TTS server (/tts/), the
 * share server (/share/share and its pages), the cloud speech services (Alibaba, Azure, Tencent,
 * talkinggenie), the WeChat mini-program API, an OSS-like file store (/files/) and the U-disk
 * export page (/export). It keeps its state in memory and speaks with Debian's espeak-ng and
 * ffmpeg. The app reaches it when the system property tts.server holds its base URL (the tests
 * set it).
 *
 * <p>Alone: {@code java -cp target/test-classes:<gson.jar> standin.server.StandInServer [port]}
 * (or -Dport=); it prints its base URL. In tests: {@link #startLocal()} and {@link #stopLocal()}.
 */
public final class StandInServer {
    private static StandInServer local;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final FileStore files;
    private final Accounts accounts;
    private final Shop shop;
    private final TtsServer tts;
    private final UDiskPage udisk;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        files = new FileStore(base);
        accounts = new Accounts();
        Catalog catalog = new Catalog(files, base);
        shop = new Shop(accounts, catalog);
        CloudTts cloud = new CloudTts(catalog, shop, base, files);
        ShareServer share = new ShareServer(accounts, catalog);
        tts = new TtsServer(accounts, shop, catalog, cloud, share, files);
        route("/tts/", tts::handle);
        route("/share/share", share::handle);
        route("/share/page", share::page);
        route("/stream/v1/tts", cloud::ali);
        route("/rest/v1/tts/async", cloud::aliLong);
        route("/cognitiveservices/v1", cloud::azure);
        route("/api/v2/public/authToken", cloud::genieToken);
        route("/aispeech/api/v1/ba/tts", cloud::genieTts);
        route("/cgi-bin/token", cloud::wxToken);
        route("/wxa/", cloud::wxa);
        route("/files/", files::handle);
        udisk = new UDiskPage(accounts, files);
        route("/export", udisk::handle);
        route("/", cloud::root);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
    }

    /** Registers a handler that answers 500 with the error's text when it throws. */
    private void route(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (IOException | RuntimeException e) {
                try {
                    Http.text(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
                } catch (IOException | RuntimeException ignored) {
                    // the reply had already begun
                }
            } finally {
                ex.close();
            }
        });
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        files.close();
    }

    /** The base URL (scheme, host and port) for the tts.server setting. */
    public String baseUrl() {
        return base;
    }

    /** A new gift code worth the given coins, redeemable once (cmd 1012 with "code"). */
    public String issueGiftCode(int coins) {
        synchronized (accounts) {
            return shop.issueGiftCode(coins);
        }
    }

    /** A new code as the U-disk export page on the computer shows it (its QR code). */
    public String uDiskCode() {
        return udisk.newCode();
    }

    /** The file that the U-disk export page showing that code received, or null. */
    public byte[] uDiskFile(String code) {
        return udisk.received(code);
    }

    /** What the server has sent by SMS and mail so far ("to: text"), oldest first. */
    public List<String> outbox() {
        synchronized (accounts) {
            return new ArrayList<>(accounts.outbox);
        }
    }

    /** A user's profile as the server keeps it (JSON), or null when there is no such user. */
    public String profile(String userid) {
        synchronized (accounts) {
            User u = accounts.find(userid);
            return u == null ? null : u.profile().toString();
        }
    }

    /** The feedback received (1088), oldest first, each as JSON. */
    public List<String> feedback() {
        synchronized (accounts) {
            List<String> list = new ArrayList<>();
            tts.feedback.forEach(f -> list.add(f.toString()));
            return list;
        }
    }

    /** Starts one server for the tests on a free port (once) and returns its base URL. */
    public static synchronized String startLocal() throws IOException {
        if (local == null) {
            local = new StandInServer(0).start();
        }
        return local.baseUrl();
    }

    /** The server startLocal started, or null. */
    public static synchronized StandInServer local() {
        return local;
    }

    public static synchronized void stopLocal() {
        if (local != null) {
            local.stop();
            local = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8765);
        StandInServer server = new StandInServer(port).start();
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            stopped.countDown();
        }));
        System.out.println(server.baseUrl());
        System.out.println("gift code (100 coins): " + server.issueGiftCode(100));
        stopped.await();
    }
}
