/*
 * Talks to the file store over HttpURLConnection. upload PUTs a local file to the ServerSetting
 * base URL plus directory and name. copyOssFile asks the store to copy a file on the server side.
 * isExistFile probes an address with HEAD. upload and copyOssFile each run on a new thread and
 * deliver their end through finish, which posts to the main looper, while upload's progress calls
 * come straight from its worker thread. Every request counts any 2xx status as success, and the
 * single instance keeps one cancel flag for whichever upload is running.
 */
package com.welretix.texttospeech.bl.exportshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretix.texttospeech.common.config.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's file store (OSS): uploads a local file under "directory/name.ext", copies a stored
 * file to a new name and tells whether an address still holds a file. Each upload runs on its own
 * thread, which reports the progress; the end is reported on the main thread. cancel() stops the
 * upload in progress.
 */
public class OSSService {
    private static final String STORE_URL = "https://oss.service.example/files/";
    private static OSSService mInstance;
    /**
     * The field is volatile so that a cancel() made on the caller's thread is seen by the upload
     * thread between chunks; upload clears it when it begins.
     */
    private volatile boolean mCanceled;

    public static synchronized OSSService instance(Context context) {
        if (mInstance == null) {
            mInstance = new OSSService();
        }
        return mInstance;
    }

    private static void finish(final OSSServiceListener listener, final boolean isSucceed, final String message, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFinish(isSucceed, message, path);
            }
        });
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * The stored name is serverFileName with ".ext" after it when ext is given; the last argument
     * is an optional content type.
     */
    public void upload(final String localFile, final String toDirectory, final String serverFileName, final String ext,
                       final String contentType, final OSSServiceListener listener) {
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = ext == null || ext.isEmpty() ? serverFileName : serverFileName + "." + ext;
                String url = ServerSetting.url(STORE_URL) + toDirectory + "/" + name;
                File file = new File(localFile);
                boolean canceledReported = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("PUT");
                    conn.setDoOutput(true);
                    // Fixed-length streaming sends Content-Length up front, so the body is not
                    // buffered in memory first; the bytes written must match file.length().
                    conn.setFixedLengthStreamingMode(file.length());
                    if (contentType != null && !contentType.isEmpty()) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    byte[] buf = new byte[8192];
                    long sent = 0;
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            // Cancel takes effect at the next chunk boundary: the chunk just read
                            // is dropped, the connection is closed and the listener hears the
                            // cancel message.
                            if (mCanceled) {
                                conn.disconnect();
                                // This is set before returning because closing the streams after
                                // disconnect may throw IOException, and the catch below must not
                                // add a second, network-error report.
                                canceledReported = true;
                                finish(listener, false, "上传已取消", "");
                                return;
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            // Progress is the share of bytes sent. For example, a 20000-byte file
                            // reports about 0.41, 0.82 and 1.0 after chunks of 8192, 8192 and 3616
                            // bytes.
                            listener.onProgress(file.length() == 0 ? 1f : (float) sent / file.length());
                        }
                    }
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // Integer division maps 200 to 299 onto 2, so any success status passes; on
                    // success the listener gets the url built above as the file's address.
                    if (code / 100 == 2) {
                        finish(listener, true, "", url);
                    } else {
                        finish(listener, false, "上传失败(" + code + ")", "");
                    }
                } catch (IOException e) {
                    if (!canceledReported) {
                        finish(listener, false, "上传失败,请检查网络", "");
                    }
                }
            }
        }).start();
    }

    /** Copies the stored file at the address from to "toDirectory/toName" on the store. */
    public void copyOssFile(final String from, final String toDirectory, final String toName, final OSSServiceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ServerSetting.url(STORE_URL) + toDirectory + "/" + toName;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("PUT");
                    // Only the path part of the resolved from address is sent as the copy source.
                    // The body is empty and is sent by opening and closing the output stream.
                    conn.setRequestProperty("x-oss-copy-source", new URL(ServerSetting.url(from)).getPath());
                    conn.setDoOutput(true);
                    conn.getOutputStream().close();
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    // A non-2xx answer is reported as an expired file, with an empty path.
                    finish(listener, code / 100 == 2, code / 100 == 2 ? "" : "文件过期", code / 100 == 2 ? url : "");
                } catch (IOException e) {
                    finish(listener, false, "复制失败,请检查网络", "");
                }
            }
        }).start();
    }

    /** Whether the address still holds a file; asked on the calling thread. */
    public boolean isExistFile(String url) {
        try {
            // This runs on the calling thread and blocks until the HEAD answer arrives; any
            // IOException counts as no file.
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
            conn.setRequestMethod("HEAD");
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }
}
