package com.welretix.texttospeech.export;

/**
 * The callbacks of the export and download steps: a step reports that its file is ready, or the
 * error code that stopped it.
 */
public class DownloadUtil {

    public interface ExportListener {
        void onSuccess();

        void onError(String errorCode);
    }
}
