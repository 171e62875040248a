package com.welretix.texttospeech.common.dialogs;

/**
 * Fetches a work's audio from its address into a local path, in the background.
 */
public class UrlDownloader {

    public static void download(final String url, final String path) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.download(url, path);
            }
        }.start();
    }
}
