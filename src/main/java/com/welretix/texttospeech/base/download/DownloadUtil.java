/*
 * Downloads a URL with one shared OkHttp client, streaming the body either into a caller-supplied
 * stream or into a new file in a given directory. Both overloads queue the request asynchronously
 * and return at once. Every outcome arrives through OnDownloadListener: repeated onDownloading
 * calls while bytes are copied, then onDownloadSuccess or onDownloadFailed. The instance is
 * reached only through get(), which creates it on first use.
 */
package com.welretix.texttospeech.base.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Created lazily by get() and then reused, so all downloads share one client and its
     * connection pool.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * The caller owns fos: bytes are written and flushed into it but it is never closed here.
     * Success reports a null File because this method creates no file.
     */
    public void download(URL url, FileOutputStream fos, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status such as 404 is a failed download, not data to write.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is;
                byte[] buf = new byte[2048];
                int len = 0;
                try {
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length, and the progress
                    // value below then comes out negative.
                    long total = response.body().contentLength();
                    long sum = 0;

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes received so far, computed in float. With total 4096,
                        // two 2048-byte reads give sum 4096 and progress 100. It is sent after
                        // every read, so the listener may get the same value several times.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(null);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Closing the response releases its body stream and connection; fos stays open.
                    response.close();
                }
            }
        });
    }

    /**
     * Saves into saveDir, creating it and any parents if absent, under a file whose name is
     * exactly the extension argument. An existing file of that name is overwritten.
     */
    public void download(final URL url, final String saveDir, final String extension, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status such as 404 is a failed download, not a file to save.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The mkdirs result is not checked. If the directory still cannot be made,
                    // opening the stream below throws and the failure reaches onDownloadFailed.
                    dir.mkdirs();
                }
                File file = new File(dir, extension);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // the other. Close errors are ignored because the listener has already been
                    // told the outcome.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * Callbacks run on the OkHttp thread that handled the call, so work that needs a particular
     * thread must be posted there.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
