/*
 * Finishes an export started by ExportProgressListener once AudioConverter reports back. A nonzero
 * result first moves the temp file to the output path. An "album" type then registers the file as
 * a video in MediaStore and triggers a media scan; any other type shows the save-path dialog.
 * Either way the manager's dialog closes and the callback gets true.
 */
package com.welretix.texttospeech.export;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.my.utils.MediaUtils;
import com.my.utils.ToastUtil;

import java.io.File;

/**
 * 转换完成后将视频加入相册，或提示保存路径
 */
class ExportMediaCallback implements AudioConverter.ConvertListener {
    final ExportProgressListener progressListener;

    ExportMediaCallback(ExportProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Progress is ignored; only the final result matters.
     */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onMediaResult(int done, String errMsg) {
        if (done != 0) {
            FileUtils.moveFile(progressListener.manager.getTempDir(), progressListener.outputPath);
        }
        if (progressListener.type.equals("album")) {
            File file = new File(progressListener.outputPath);
            long duration = MediaUtils.getDuration(progressListener.outputPath);
            ContentResolver contentResolver = progressListener.manager.context.getContentResolver();
            // Drops the last four characters of name, so "clip.mp4" becomes "clip"; name must
            // therefore have at least four characters.
            ContentValues values = CommonUtils.buildVideoContentValues(file, System.currentTimeMillis(), duration, progressListener.name.substring(0, progressListener.name.length() - 4).trim());
            Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            progressListener.manager.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
            ToastUtil.show(progressListener.manager.context, "MP4文件已添加到相册");
        } else {
            progressListener.manager.showVideoPathDialog(progressListener.name);
        }
        if (progressListener.manager.dialog != null) {
            progressListener.manager.dialog.dismiss();
        }
        // Success is reported for every result value, nonzero included.
        if (progressListener.callback != null) {
            progressListener.callback.onResult(true);
        }
    }
}
