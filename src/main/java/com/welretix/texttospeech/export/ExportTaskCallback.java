/*
 * Handles the outcome of export preparation. Errors pass straight to the wrapped listener. On
 * success it picks an .mp3 file name, converts the export directory's audio into the storage
 * directory, and hands the result to ExportUploadCallback. If convert throws, it reports "-1",
 * closes the progress dialog and offers a choice that ExportChoiceListener handles.
 */
package com.welretix.texttospeech.export;

import android.app.Activity;

import com.welretix.texttospeech.common.config.EventLogger;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import toolkit.common.util.NameGenerator;

import java.io.File;

/**
 * 导出准备完成后确定文件名，并转换输出到导出目录
 */
class ExportTaskCallback implements DownloadUtil.ExportListener {
    final DownloadUtil.ExportListener listener;
    final ExportManager manager;

    ExportTaskCallback(ExportManager manager, DownloadUtil.ExportListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onError(String errorCode) {
        listener.onError(errorCode);
    }

    @Override
    public void onSuccess() {
        File resultDir = new File(manager.getExportDirectory());

        String defaultName = String.format("%s.mp3", NameGenerator.generate());
        String name;
        String fileName = manager.audioItem.fileName;
        if (fileName != null) {
            // Names ending in ".mp3", or not ending in "mp3" at all, are kept as they are; a name
            // like "songmp3" becomes "song.mp3".
            if (fileName.endsWith(".mp3") || !manager.audioItem.fileName.endsWith("mp3")) {
                name = manager.audioItem.fileName;
            } else {
                name = manager.audioItem.fileName.substring(0, manager.audioItem.fileName.length() - 3) + ".mp3";
            }
        } else if (manager.audioItem.title != null && !manager.audioItem.title.isEmpty()) {
            name = String.format("%s.mp3", manager.audioItem.title);
        } else {
            name = defaultName;
            // The generated name is written back so that later steps see the same file name.
            manager.audioItem.fileName = defaultName;
        }

        String dirPath = StoragePaths.getDirectory();
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Plain concatenation relies on the directory path ending with a separator.
        String outPath = dirPath + name;

        AudioConverter.ConvertListener callback = new ExportUploadCallback(this, name, outPath, resultDir);
        try {
            AudioConverter.convert(manager.getExportDirectory(), outPath, manager.audioItem.format, callback);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.log(manager.context, "export_error", "exception= " + e.getMessage() + ";;;" + e.getCause() + "");
            listener.onError("-1");
            /*  转换错误可能由于文件名不合规 */
            if (manager.progressDialog.isShowing()) {
                // The context must be an Activity; the dismiss is skipped once that Activity is
                // destroyed.
                if (!((Activity) manager.context).isDestroyed()) {
                    manager.progressDialog.dismiss();
                }
            }
            // Gives the user two ways out, with the chosen index delivered to
            // ExportChoiceListener.
            CommonUtils.showPayAgreementDialog((Activity) manager.context, "可能由于文件名不合规导致文件导出失败,请点击重命名,反复失败请联系客服", "联系客服", "重命名", new ExportChoiceListener(this));
        }
    }
}
