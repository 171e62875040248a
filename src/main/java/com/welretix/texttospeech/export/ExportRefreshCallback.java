/*
 * Runs after the export confirm dialog opened by ExportChoiceListener completes. It records the
 * item via ExportRecorder and posts two events, "export" and "export2", on the "refresh" tag.
 */
package com.welretix.texttospeech.export;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.dialog.CommonDialog;

/**
 * 导出后刷新事件 dismiss空实现
 */
class ExportRefreshCallback implements CommonDialog.ExportDialogListener {
    final ExportChoiceListener choiceListener;

    ExportRefreshCallback(ExportChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onExportDone() {
        ExportRecorder.getInstance(choiceListener.taskCallback.manager.context).start(choiceListener.taskCallback.manager.audioItem);
        RxBus.get().post("refresh", new MusicWorkEvent("export"));
        RxBus.get().post("refresh", new MusicWorkEvent("export2"));
    }

    /**
     * Closing the dialog without finishing triggers nothing.
     */
    @Override
    public void onDismiss() {
    }
}
