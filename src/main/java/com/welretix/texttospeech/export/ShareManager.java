/*
 * A singleton that takes the caller's context on every getInstance call and the work to share
 * through setCallback; share() then acts on that work's LRC file according to the export type. A
 * link share goes to ShareVoiceDataManage. A file or card share first copies the LRC into the
 * export folder, then either sends the copy through the system chooser or passes it to MediaUtils
 * and shows where it was saved. A missing work or a missing LRC file stops with a toast before
 * anything is copied.
 */
package com.welretix.texttospeech.export;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage.ExportType;
import com.welretix.texttospeech.bl.exportshare.ShareVoiceDataManage;
import com.welretix.texttospeech.common.data.AudioItem;
import com.my.utils.MediaUtils;
import com.my.utils.ToastUtil;

import java.io.File;

import androidx.core.content.FileProvider;

/**
 * Shares the lyrics (LRC) of one work: the file itself to another app, a link to the work, or a
 * copy in the export folder on the phone.
 */
public class ShareManager {
    private static ShareManager mInstance;
    private Context mContext;
    private TTSData mTTSData;

    public static synchronized ShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareManager();
        }
        // Updated on every call, not only the first, so toasts, dialogs and the chooser use the
        // latest caller's context.
        mInstance.mContext = context;
        return mInstance;
    }

    /** The work whose lyrics are shared next. */
    public void setCallback(AudioItem item) {
        // For a saved work, ExportManager returns the stored record, so lrcFileName is that
        // record's path; null clears the work.
        mTTSData = item == null ? null : ExportManager.toTTSData(mContext, item);
    }

    public void share(ExportType type) {
        // Checked for every type, so even a link share needs the LRC file on the phone.
        if (mTTSData == null || !FileUtil.isExist(mTTSData.lrcFileName)) {
            ToastUtil.show(mContext, mContext.getString(R.string.file_not_exist));
            return;
        }
        if (type == ExportType.ExportLinkType) {
            ShareVoiceDataManage.instance(mContext).share(mTTSData, mContext);
            return;
        }
        // The copy takes its name from getLrcName and goes under the export folder; the copy is
        // made for any type other than link, including types with no branch below.
        File lrc = new File(CommonConfig.getExportMp3Path() + mTTSData.getLrcName());
        lrc.getParentFile().mkdirs();
        FileUtil.copyFile(mTTSData.lrcFileName, lrc.getPath());
        if (type == ExportType.ExportFileType) {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", lrc)
                    : Uri.fromFile(lrc));
            it.setType("text/plain");
            mContext.startActivity(Intent.createChooser(it, mContext.getString(R.string.ExportLrcFile)));
        } else if (type == ExportType.ExportCardType) {
            MediaUtils.updateMedia(mContext, lrc.getPath());
            // The location text is fixed apart from the file name and is not built from
            // getExportMp3Path, so the two must be kept in step.
            new AlertDialog.Builder(mContext).setTitle("文件位置")
                    .setMessage(String.format("存储卡/0_培音/texttospeech/%s", lrc.getName()))
                    .setPositiveButton("知道了", null).show();
        }
    }
}
