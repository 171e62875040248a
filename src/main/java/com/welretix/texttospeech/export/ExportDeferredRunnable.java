/*
 * When run, shares the file whose name and path the given task holds, using the share helper's
 * fixed MIME type.
 */
package com.welretix.texttospeech.export;

import com.welretix.texttospeech.common.share.ShareHelper;

/**
 * 执行文件分享
 */
class ExportDeferredRunnable implements Runnable {
    final ExportDeferredTask task;

    ExportDeferredRunnable(ExportDeferredTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.shareFile(task.name, task.path, ShareHelper.MIME_TYPE);
    }
}
