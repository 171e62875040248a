/*
 * Fetches one URL with OkHttp on a new thread and streams the body into dir/fileName, then reports
 * onSuccess or onError from that worker thread, not the main thread. The single shared instance
 * holds the one OkHttpClient that every download uses.
 */
package com.welretix.texttospeech.bl.exportshare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file of the net into a folder, on a thread of its own, and tells the result.
 */
public class DownloadFileManager {
    private static DownloadFileManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    public void OnDownloadFile(final String url, final String dir, final String fileName,
                               final BaseShareExportVoiceDataManage.OnCallBackTwoResult callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName);
                file.getParentFile().mkdirs();
                // Try-with-resources closes the response on every path, including the early return
                // for a non-2xx status, where nothing has been written yet.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        callBack.onError("下载失败:" + response.code());
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    callBack.onSuccess();
                } catch (Exception e) {
                    // An exception after the output was opened, such as a dropped connection,
                    // would leave a truncated file, so the file is removed before onError.
                    file.delete();
                    callBack.onError("下载失败:" + e.getMessage());
                }
            }
        }).start();
    }
}
