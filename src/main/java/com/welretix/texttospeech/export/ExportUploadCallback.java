package com.welretix.texttospeech.export;

import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.dialogs.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 转换完成后导出文件；转换未成功时先把源文件复制到目标路径
 */
class ExportUploadCallback implements AudioConverter.ConvertListener {
    final String name;
    final String path;
    final File sourceFile;
    final ExportTaskCallback taskCallback;

    ExportUploadCallback(ExportTaskCallback taskCallback, String name, String path, File sourceFile) {
        this.taskCallback = taskCallback;
        this.name = name;
        this.path = path;
        this.sourceFile = sourceFile;
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * A done of 0 means conversion succeeded. Any other value first copies sourceFile to path,
     * then exports exactly as on success; a failed copy goes to the listener's onError.
     */
    @Override
    public void onMediaResult(int done, String errMsg) {
        try {
            if (done == 0){
                taskCallback.manager.exportFile(taskCallback.listener, name, path);
            }else {
                FileUtils.copyFile(sourceFile,new File(path));
                taskCallback.manager.exportFile(taskCallback.listener, name, path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            taskCallback.listener.onError(e.getMessage());
        }
    }
}
