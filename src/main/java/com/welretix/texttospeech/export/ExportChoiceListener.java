/*
 * Reacts to the option picked in the dialog that ExportTaskCallback shows when conversion throws.
 * Option 0 opens AddGroupActivity. Any other value rebuilds the item's title from its file path,
 * then acts on the item's type. Type 0 shows a confirm dialog whose completion
 * ExportRefreshCallback handles; any other type opens RemarkActivity with the item and posts a
 * refresh event.
 */
package com.welretix.texttospeech.export;

import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.ui.usercenter.AddGroupActivity;
import com.welretix.texttospeech.ui.works.RemarkActivity;
import toolkit.common.util.text.FormatChecker;

/**
 * 用户选择事件：0=联系客服 其他=重命名
 */
class ExportChoiceListener implements DialogCallback {
    final ExportTaskCallback taskCallback;

    ExportChoiceListener(ExportTaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    @Override
    public void onChoice(int i) {
        if (i == 0) {
            taskCallback.manager.context.startActivity(new Intent(taskCallback.manager.context, AddGroupActivity.class));
        } else {
            // Appending an empty string turns a null result into the text "null" rather than
            // leaving title null.
            taskCallback.manager.audioItem.title = FormatChecker.formatName(taskCallback.manager.audioItem.filePath) + "";
            if (taskCallback.manager.audioItem.type == 0) {
                CommonDialog.showConfirmDialog(taskCallback.manager.context, taskCallback.manager.audioItem, new ExportRefreshCallback(this));
            } else {
                Intent intent = new Intent(taskCallback.manager.context, RemarkActivity.class);
                intent.putExtra("data", taskCallback.manager.audioItem);
                taskCallback.manager.context.startActivity(intent);
                RxBus.get().post("refresh", new MusicWorkEvent("export2"));
            }
        }
    }
}
