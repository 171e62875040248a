/*
 * Wraps a ZLoadingDialog as a processing spinner with a hint text that the user cannot cancel. The
 * constructor configures the spinner once, and show and dismiss pass straight through to it.
 * changePercent posts its text update to the Activity's UI thread, so it can be called from any
 * thread but needs an Activity context. A private helper can drive changePercent with simulated
 * progress from a background thread.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class ProgressDialog {
    private ZLoadingDialog dialog;
    private Dialog mDialog;
    private Context mContext;
    private IDialogListener mListener;

    public ProgressDialog(Context context, IDialogListener listener) {
        mContext = context;
        mListener = listener;
        dialog = new ZLoadingDialog(mContext);
        // Cancel is turned off both in the builder and on the dialog, so the back key and outside
        // touches leave it showing; only dismiss() closes it.
        dialog.setLoadingBuilder(Z_TYPE.CIRCLE_CLOCK)
                .setLoadingColor(Color.parseColor("#3A9FFB"))
                .setHintText("处理中...")
                .setHintTextSize(16)
                .setDurationTime(0.5)
                .setCancelable(false)
                .setDialogBackgroundColor(Color.parseColor("#cc111111"))
                .setOnCancleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setHintTextColor(Color.parseColor("#ffffff"));

    }


    /**
     * 模拟百分比进度
     */
    private void startPercentMockThread() {
        // On a new thread, waits 1.5 s, then steps i from 0 to 100 every 65 ms, 101 steps or about
        // 6.6 s more.
        final Runnable mockTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(65);
                        changePercent(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(mockTask).start();
    }


    /**
     * 调节文字显示
     *
     * @param percent
     */
    public void changePercent(final int percent) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 to 98 show as a percentage; 99 and above switch to the closing message, so the
                // mock loop shows it for its last two steps.
                if (percent < 99) {
                    dialog.setHintText("处理中" + percent + "%");
                } else {
                    dialog.setHintText("即将完成。。。");
                }

            }
        });
    }


    public void dismiss() {
        dialog.dismiss();
    }


    public void show() {
        dialog.show();
    }

    public interface IDialogListener {

        void onBackClick();

        void onDialogConfirm();
    }


    public void resetLoading() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
