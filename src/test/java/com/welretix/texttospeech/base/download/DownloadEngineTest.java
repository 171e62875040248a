/*
 * Serves one fixed random body from a local HTTP server and runs downloads through DownloadManage
 * and DownloadUtil against it. serve builds fresh singletons for each test, grants storage
 * permission, and installs a listener that turns callbacks into strings on the events queue. next
 * drains the main looper while polling that queue, so tests read the callbacks in the order they
 * arrived. The /bgm handler honours the start offset of a Range header, records each range, and
 * can fail a set number of ranged requests. /live sends no length.
 */
package com.welretix.texttospeech.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welretix.texttospeech.base.download.DownloadManage.DownloadMgrStatus;
import com.welretix.texttospeech.base.download.DownloadTask.TaskStatus;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.db.TTSDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Downloads as the music store runs them (DownloadManage over DownloadEngine and the slices kept
 * in download_info), and DownloadUtil's single fetch, against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[300_000];
    /**
     * Copy-on-write because server handler threads append while the test thread reads.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Callbacks may arrive on download threads or on the main thread; the blocking queue hands
     * them to next on the test thread.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer server;
    private DownloadManage manage;
    /**
     * Task to pause at its first progress update with a positive length; it is cleared on use, so
     * only one pause happens.
     */
    private DownloadTask pauseAt;
    /**
     * Ranged requests still to be answered with 500. getAndDecrement keeps counting below zero
     * afterwards, which still reads as not failing.
     */
    private final java.util.concurrent.atomic.AtomicInteger failRanged = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void serve() throws IOException {
        // A fixed seed makes every run serve the same 300000 bytes.
        new Random(5).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/bgm", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The range check comes first, so requests without a Range header never use up a
            // failure.
            if (range != null && failRanged.getAndDecrement() > 0) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // Takes the start offset from "bytes=N-...": "bytes=1200-299999" gives 1200. The end
            // is ignored, and the reply always runs to the end of the body.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) ranges.add(range);
            // Ranged replies use 206 with a length of the bytes left: for a start of 1200 that is
            // 300000 - 1200 = 298800.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, body.length - from);
            } catch (IOException closedEarly) {
                // init() only reads the length and hangs up.
            }
        });
        server.createContext("/live", exchange -> {
            // A length of 0 makes the server send chunked data with no Content-Length, so the
            // client cannot learn the size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (IOException closedEarly) {
                // init() only reads the headers and hangs up.
            }
        });
        server.start();
        // Both singletons outlive the app Robolectric makes for each test.
        ReflectionHelpers.setStaticField(TTSDataManager.class, "mSelf", null);
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manage = DownloadManage.instance(app);
        // Only finished, failed, stopped and busy callbacks become events; onStart is ignored, and
        // onUpdate is used only to pause.
        manage.mDownloadListener = new DownloadManage.DownloadListener() {
            public void onStart(DownloadTask task, int fileSize, String name, String extension) {
            }

            public void onTooMuchWork() {
                events.add("busy");
            }

            public void onStopped(DownloadTask task) {
                events.add("stopped");
            }

            public void onFinish(DownloadTask task) {
                events.add("finished");
            }

            public void onFailed(DownloadTask task) {
                events.add("failed");
            }

            public void onUpdate(DownloadTask task, float downloadLength) {
                // A positive length ensures some bytes and a slice record were stored before the
                // pause, which the resume test depends on.
                if (task == pauseAt && downloadLength > 0) {
                    pauseAt = null;
                    manage.pauseTask(task);
                }
            }
        };
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        // The server was bound to port 0, so the port is read back from the address that was
        // actually assigned.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadTask task(String path) {
        DownloadTask task = new DownloadTask();
        task.id = path;
        task.url = url(path);
        task.localPath = CommonConfig.getMusicPath() + "song";
        return task;
    }

    /** Runs the main looper until the next event arrives. */
    private String next() throws InterruptedException {
        // 200 polls of 50 ms allow about ten seconds. After that, "timeout" makes the caller's
        // equality assertion fail with a readable value.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(50, TimeUnit.MILLISECONDS);
            if (event != null) return event;
        }
        return "timeout";
    }

    @Test
    public void downloadCompletesAndIsKeptAcrossRestarts() throws Exception {
        DownloadTask task = task("/bgm");
        assertEquals(DownloadMgrStatus.DownloadSuccess, manage.addTask(task));
        assertEquals("finished", next());
        assertArrayEquals(body, Files.readAllBytes(new File(task.localPath).toPath()));
        // Once a download finishes, its slice records are gone from storage, and only the finished
        // task is kept.
        assertTrue(new Dao(app).hasNoInfos(task.url));

        // A fresh manager acts as a restart; the finished task must come back from storage with
        // its status and path.
        ReflectionHelpers.setStaticField(DownloadManage.class, "mSelf", null);
        DownloadTask kept = DownloadManage.instance(app).getAllDownloadedTask().get(0);
        assertEquals(TaskStatus.Finished, kept.status);
        assertEquals(task.localPath, kept.localPath);
        assertEquals(DownloadMgrStatus.TaskAlreadyDownloaded, DownloadManage.instance(app).addTask(task("/bgm")));
    }

    @Test
    public void pausedDownloadResumesFromItsStoredSlice() throws Exception {
        DownloadTask task = task("/bgm");
        pauseAt = task;
        manage.addTask(task);
        assertEquals("stopped", next());
        // Bytes stored for the first slice when the pause took effect; they must be strictly
        // between none and the whole body.
        int done = new Dao(app).getInfos(task.url).get(0).getCompeleteSize();
        assertTrue(done > 0 && done < body.length);

        assertEquals(DownloadMgrStatus.DownloadSuccess, manage.start(task));
        assertEquals("finished", next());
        // The resumed request must start where the slice stopped: if 65536 bytes were stored, the
        // range is "bytes=65536-299999".
        assertEquals("bytes=" + done + "-" + (body.length - 1), ranges.get(ranges.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(new File(task.localPath).toPath()));
    }

    @Test
    public void aFailedThreadIsRetriedUntilTheFileIsComplete() throws Exception {
        // The first ranged request gets a 500, so one failed callback must come before the retry
        // that finishes the file.
        failRanged.set(1);
        DownloadTask task = task("/bgm");
        manage.addTask(task);
        assertEquals("failed", next());
        assertEquals("finished", next());
        assertArrayEquals(body, Files.readAllBytes(new File(task.localPath).toPath()));
    }

    @Test
    public void missingFileIsTriedThreeTimesThenFailsAndTheNextTaskStarts() throws Exception {
        DownloadTask task = task("/missing");
        manage.addTask(task);
        // /missing has no handler, so the server answers 404. The manager reports failed three
        // times before marking the task Failed.
        assertEquals("failed", next());
        assertEquals("failed", next());
        assertEquals("failed", next());
        assertEquals(TaskStatus.Failed, task.status);
        // A stream that gives no length fails the same way, and no plan is kept for it.
        DownloadTask live = task("/live");
        manage.addTask(live);
        assertEquals("failed", next());
        assertEquals("failed", next());
        assertEquals("failed", next());
        assertEquals(TaskStatus.Failed, live.status);
        // No slice plan is stored for a body whose length is unknown.
        assertTrue(new Dao(app).hasNoInfos(live.url));
        // A good task added after the failures must still run to completion.
        manage.addTask(task("/bgm"));
        assertEquals("finished", next());
    }

    @Test
    public void downloadUtilSavesOneUrlAndReportsAMissingOne() throws Exception {
        String dir = CommonConfig.getWorksPath();
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess(File file) {
                events.add("saved " + file.getName());
            }

            public void onDownloading(int progress) {
            }

            public void onDownloadFailed(Exception e) {
                events.add("failed");
            }
        };
        // The file is saved under the given directory and name, and the success callback reports
        // that name.
        DownloadUtil.get().download(new URL(url("/bgm")), dir, "work.mp3", listener);
        assertEquals("saved work.mp3", next());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "work.mp3").toPath()));

        DownloadUtil.get().download(new URL(url("/missing")), dir, "gone.mp3", listener);
        // The 404 from the server for /missing must end in onDownloadFailed.
        assertEquals("failed", next());
    }
}
