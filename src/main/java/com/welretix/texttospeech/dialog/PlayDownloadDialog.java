/*
 * Builds a bottom-anchored sheet for one TTSData record offering share, MP3 export, lyric export
 * and cancel, and routes each tap to its action. show() runs createDialog() before displaying, so
 * mDialog is set only after createDialog has run, and onClick relies on that. The two export
 * buttons are visible only when the record's raw or mixed PCM file exists on disk. Every choice
 * dismisses the sheet before starting its action, and both export paths cast the context to
 * Activity.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.exportshare.ShareVoiceDataManage;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.exportshare.ExportLrcActivity;

public class PlayDownloadDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context mContext;
    private TTSData mTtsData;
    /**
     * Replaced by each createDialog call, so a second show() builds and keeps a fresh dialog.
     */
    private MyDialog mDialog;

    public PlayDownloadDialog(Context context, TTSData ttsData) {
        mContext = context;
        mTtsData = ttsData;
    }

    public void createDialog() {
        mDialog = new MyDialog(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.play_download_dialog, null);
        contentView.findViewById(R.id.share).setOnClickListener(this);
        contentView.findViewById(R.id.exportmp3).setOnClickListener(this);
        contentView.findViewById(R.id.exportlrc).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        // Either PCM file is enough; only when both are missing are the export rows hidden,
        // leaving share and cancel.
        if (FileUtil.isExist(mTtsData.rawPcmFileName) || FileUtil.isExist(mTtsData.mixPcmFileName)) {
            // 有原始文件，显示导出MP3和导出歌词按钮
            contentView.findViewById(R.id.exportmp3).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.exportlrc).setVisibility(View.VISIBLE);
        } else {
            // 无原始文件，不能导出，隐藏这两个按钮
            contentView.findViewById(R.id.exportmp3).setVisibility(View.GONE);
            contentView.findViewById(R.id.exportlrc).setVisibility(View.GONE);
        }
        // The sheet is wrapped in a clickable LinearLayout with no id, so a tap on the wrapper
        // around the sheet falls to the default branch of onClick and dismisses.
        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOnClickListener(this);
        contentLayout.addView(contentView);
        // Read after addView, which gave the view LinearLayout.LayoutParams; inflate was passed no
        // parent, so before adding there would be none to cast.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);
        // Window gravity and the content's own gravity both point to the bottom, keeping the sheet
        // pinned there.
        mDialog.getWindow().setWindowAnimations(R.style.dialog_trans_alpha_anim);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.setContentView(contentLayout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(this);
    }

    public void show() {
        createDialog();
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the id-less wrapper land in default together with cancel.
        switch (v.getId()) {
            case R.id.share://分享
                // 调用分享
                mDialog.dismiss();
                ShareVoiceDataManage.instance(mContext).share(mTtsData, mContext);
                break;
            case R.id.exportmp3://生成MP3
                mDialog.dismiss();
                // The context must be an Activity here, otherwise the cast throws
                // ClassCastException.
                ExportActivity.startWithTtsData((Activity) mContext, "tts", ExportManager.toAudioItem(mTtsData));
                break;
            case R.id.exportlrc://导出LRC
                mDialog.dismiss();
                ExportLrcActivity.start((Activity) mContext, ExportManager.toAudioItem(mTtsData));
                break;
            case R.id.cancel://取消
            default:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
