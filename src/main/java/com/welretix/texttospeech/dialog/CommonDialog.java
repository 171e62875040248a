package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.export.ExportManager;

/**
 * The app's small ready-made dialogs: loading, message, three-way choice and export confirm.
 */
public class CommonDialog {

    public interface OnButtonClickListener {
        /** 0 the first button, 1 the second, 2 the third. */
        void onButtonClick(int which);
    }

    public interface ExportDialogListener {
        void onExportDone();

        void onDismiss();
    }

    /** A spinner with a message, shown at once and not cancelable; the caller dismisses it. */
    public static AlertDialog createLoadingDialog(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle).setView(view).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    public static void showMessage(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCaption(title);
        dialog.setMessage(message);
        dialog.show();
    }

    /** A title with three buttons; the listener gets the index of the one tapped. */
    public static void show(Context context, String title, String first, String second, String third, final OnButtonClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.m_title_tv)).setText(title);
        int[] ids = {R.id.m_first_tv, R.id.m_second_tv, R.id.m_third_tv};
        String[] texts = {first, second, third};
        for (int i = 0; i < ids.length; i++) {
            final int which = i;
            TextView button = dialog.findViewById(ids[i]);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onButtonClick(which);
                    }
                }
            });
        }
        dialog.show();
    }

    /** Asks to export the item; confirming calls onExportDone, and closing it always onDismiss. */
    public static void showConfirmDialog(Context context, AudioItem item, final ExportDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context, "导出", "确定导出“" + (item.title == null ? "" : item.title) + "”吗？", "导出", "取消");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onExportDone();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    /** A question with a confirm and a cancel button (CommonTipsDialog); the listener hears which. */
    public static void showConfirm(Activity activity, String title, String content, String confirm, String cancel, CommonTipsDialog.Listener listener) {
        CommonTipsDialog dialog = new CommonTipsDialog(activity, listener);
        dialog.setTitle(title);
        dialog.showDialog(content, cancel, confirm);
    }

    /**
     * A tool's result, kept as the app's PCM: asks its name, then goes on to export as "tools".
     */
    public static void show(Activity activity, AudioItem item) {
        item.pcm = true;
        DialogHelper.showToolsNameDialog(activity, ExportManager.toTTSData(item));
    }

    /** A tool's result in its own format: asks its name, then goes on to export as "tools". */
    public static void showDialog(Activity activity, AudioItem item) {
        DialogHelper.showToolsNameDialog(activity, ExportManager.toTTSData(item));
    }
}
