/*
 * A lazily made singleton shares one OkHttpClient across all downloads. download() creates the
 * target folder, queues the request, and on a response streams the body into dir/fileName in 8 KB
 * chunks. The listener then gets onError with a message or an HTTP status code, or onSuccess once
 * the file is written and closed.
 */
package com.welretix.texttospeech.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a folder under a given name and tells the listener, on OkHttp's thread.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized so two threads asking at once still get one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, String dir, final String fileName, final DownloadUtil.ExportListener listener) {
        final File file = new File(dir, fileName);
        // Creates missing parent folders; an existing file of that name is overwritten when the
        // body is written.
        file.getParentFile().mkdirs();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response in try-with-resources releases the connection on every
                // path, the early return included.
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    // An HTTP error reports its status code as text, e.g. "404", and leaves any
                    // earlier file of that name untouched, because no stream to it has been opened
                    // yet.
                    if (!r.isSuccessful()) {
                        listener.onError(String.valueOf(r.code()));
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } catch (Exception e) {
                    // A failed read or write removes the partial file so no truncated download is
                    // left under that name.
                    file.delete();
                    listener.onError(e.getMessage());
                    return;
                }
                // Reached only when the response was successful and no exception was thrown, after
                // both streams are closed.
                listener.onSuccess();
            }
        });
    }
}
