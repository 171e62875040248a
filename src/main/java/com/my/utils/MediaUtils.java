package com.my.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Media file helpers: the length of an audio or video file, and telling the media scanner about a
 * file the app wrote so that music and gallery apps list it.
 */
public class MediaUtils {

    /**
     * The length of a media file in milliseconds, read from its metadata; 0 when the file can't
     * be read or has no length.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    /** Has the media scanner index the file at path, e.g. a just exported mp3. */
    public static void updateMedia(Context context, String path) {
        String file = new File(path).getAbsolutePath();
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file}, null, null);
    }
}
