/*
 * Receives the HTTP outcome of an export request and holds the output path, type, name and
 * callback that ExportMediaCallback later reads. Success starts conversion from the temp
 * directory. Failure closes the dialog, reports false and shows the code as a toast.
 */
package com.welretix.texttospeech.export;

import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.my.utils.ToastUtil;

/**
 * 请求结果回调：成功后转换输出文件，失败时关闭弹窗并提示
 */
class ExportProgressListener implements HttpCallback {
    final ExportManager.ExportCallback callback;
    final ExportManager manager;
    final String name;
    final String outputPath;
    final String type;

    ExportProgressListener(ExportManager manager, String outputPath, String type, String name, ExportManager.ExportCallback callback) {
        this.manager = manager;
        this.outputPath = outputPath;
        this.type = type;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onFailed(String code) {
        if (manager.dialog != null) {
            manager.dialog.dismiss();
        }
        if (callback != null) {
            callback.onResult(false);
        }
        ToastUtil.show(manager.context, code);
    }

    /**
     * Two-argument failures are routed through ErrorDispatcher with this listener as the target.
     */
    @Override
    public void onFailed(String code, String message) {
        ErrorDispatcher.dispatch(this, code, message);
    }

    @Override
    public void onSuccess(String message) {
        // Conversion uses the item's own format and writes to outputPath.
        AudioConverter.convert(manager.getTempDir(), outputPath, manager.audioItem.format, new ExportMediaCallback(this));
    }
}
