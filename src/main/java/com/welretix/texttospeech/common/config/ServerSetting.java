package com.welretix.texttospeech.common.config;

/**
 * The one setting that points the app's servers elsewhere: the system property "tts.server"
 * (e.g. http://127.0.0.1:8765). When it is set, every URL the app calls keeps its path but goes to
 * that host; unset, the URL is used as written.
 */
public class ServerSetting {

    public static String url(String url) {
        String server = System.getProperty("tts.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
