package com.welretix.texttospeech.bl.exportshare;

/**
 * What OSSService reports while a file goes up: its share of the bytes sent (0 to 1), then
 * whether it arrived, a message for the user, and the file's address on the store.
 */
public interface OSSServiceListener {
    void onUploadFinish(boolean isSucceed, String message, String ossFilePath);

    void onProgress(float progress);
}
