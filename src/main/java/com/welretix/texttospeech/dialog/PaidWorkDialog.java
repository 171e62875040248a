/*
 * Shows a modal notice for an unpaid audio work and routes the confirm tap according to the
 * account state. Callers set the work item, list position and callback through the setters before
 * show(). onCreate binds the views, and onClick picks the flow. A VIP account exports the work
 * through ShareHelper; on success the item is marked paid, recorded, optionally purchased in the
 * cloud, handed to the callback and logged. Other accounts get a confirmation dialog that leads
 * either to the pay center or to login.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.config.EventLogger;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.player.util.ExportCallback;
import com.welretix.texttospeech.common.share.ShareHelper;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity2;
import com.my.widget.GradientView;

import toolkit.common.util.text.FormatChecker;

public class PaidWorkDialog extends Dialog implements View.OnClickListener {

    Context context;
    LinearLayout rootLayout;
    ImageView closeIcon;
    TextView fallbackText;
    TextView tipView;
    GradientView sureButton;
    String noticeText;
    ResultCallback listener;
    String tag;
    AudioItem workInfo;

    /**
     * Passed unchanged to ShareHelper.export; stays 0 if setPosition is never called.
     */
    int position;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWorkInfo(AudioItem workInfo) {
        this.workInfo = workInfo;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Receives the same AudioItem instance after a successful export, already changed to paid =
     * true and price = 0.
     */
    public interface ResultCallback {
        void onResult(AudioItem workInfo);
    }

    public PaidWorkDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        tipView = findViewById(R.id.m_tip_tv);
        closeIcon = findViewById(R.id.m_close_iv);
        sureButton = findViewById(R.id.m_sure_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        noticeText = "该作品未付费，付费后可循环播放和导出使用。";
        tipView.setText(noticeText);
        // Only the root layout and the confirm button get this listener, so a tap on the root area
        // dismisses the dialog.
        rootLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int findViewById = view.getId();
        // The root and close-icon ids dismiss, the confirm id runs the VIP branch, and any other
        // id does nothing.
        if (findViewById != R.id.m_root_ll && findViewById != R.id.m_close_iv) {
            if (findViewById == R.id.m_sure_tv) {
                if (AccountManager.getInstance(context).isVip()) {
                    exportWork();
                } else {
                    // The notice is dismissed before the confirmation dialog is shown, so the two
                    // never appear together.
                    dismiss();
                    ConfirmDialog dialog = new ConfirmDialog(context, "温馨提示", "购买VIP，请先登录", "登陆", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // VIP status is read again at confirm time rather than reusing the
                            // earlier check. A VIP goes to PayCenterActivity2 with the item under
                            // the "data" extra; anyone else goes to login, which needs the
                            // dialog's context to be an Activity for the cast.
                            if (AccountManager.getInstance(context).isVip()) {
                                Intent intent = new Intent(context, PayCenterActivity2.class);
                                intent.putExtra("data", workInfo);
                                context.startActivity(intent);
                            } else {
                                CommonUtils.goToLogin((Activity) context);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }
            }
        } else {
            dismiss();
        }
    }


    private void exportWork() {
        String fileName;
        // The title is used as the file name only when it is non-null, passes isValidName and has
        // no spaces, so a title such as "my work" falls back to defaultTitle. workInfo must be set
        // before this runs.
        if (workInfo.title != null && FormatChecker.isValidName(workInfo.title) && !FormatChecker.containsSpace(workInfo.title)) {
            fileName = workInfo.title;
        } else {
            fileName = workInfo.defaultTitle;
        }
        ShareHelper.getInstance(context).export(workInfo, position, fileName
                , ShareHelper.ALPHANUMERIC_CHARS, new ExportCallback() {
                    @Override
                    public void onCancel() {
                        dismiss();
                    }

                    @Override
                    public void onSuccess() {
                        // 记录导出记录
                        workInfo.paid = true;
                        workInfo.price = 0;
                        // The item is marked paid before it is recorded, so the export record, the
                        // cloud purchase and the callback all receive the updated item.
                        ExportRecorder.getInstance(context).startExport(workInfo);
                        // Only a nonzero payType triggers a cloud purchase; with payType 0 the
                        // export is recorded locally only.
                        if (workInfo.payType != 0) {
                            CloudRepository.getInstance(context).purchase(workInfo);
                        }
                        if (listener != null) {
                            listener.onResult(workInfo);
                        }
                        EventLogger.log(context, "Export_MP3_File_Consume", "主播id:" + workInfo.anchorId + " 主播:" + workInfo.anchorName);
                        dismiss();
                    }
                });
    }
}
