/*
 * Prepares a text-to-speech work for export and sharing. It turns the work's audio into a
 * temporary mp3, moves files to and from cloud storage through OSSService, and downloads finished
 * mp3 files into the works folder. Results reach callers through the callback interfaces at the
 * end, mostly from download or upload listeners rather than on return. mContext is assigned in the
 * shown code only by mp3FFmepgEncode, yet several other methods read it for strings and
 * activity-state checks, so it must be set before they run. The mBufferDialog field holds the
 * progress dialog for the upload methods, while both download methods use a local dialog of the
 * same name.
 */
package com.welretix.texttospeech.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadUtil;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.Base64DES;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.RealManager;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.dialog.BaseDialog;
import com.my.decode.Mp3EncoderHelper;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Package-private helpers are meant to be called from code in the same package or from subclasses,
 * which supply the work and the calling context.
 */
public class BaseShareExportVoiceDataManage {

    final static int SHOW = 0;
    final static int DISMISS = 1;
    final static int SUCCESS = 2;
    /**
     * Work whose mp3worksName downloadMp3Data sets once a download succeeds, so it must be
     * non-null by the time that callback runs.
     */
    protected TTSData mTTSData;
    Mp3EncoderHelper mMp3EncoderHelper;
    /**
     * Progress dialog shared by the upload methods. uploadMp3Data reuses an existing instance,
     * while uploadLrcData and uploadFileData replace it on every call.
     */
    BaseDialog mBufferDialog;
    Context mContext;

    /**
     * The temp directory string is joined directly to "tmp.mp3", so it must end with a separator
     * for the file to land inside that directory.
     */
    public String getTmpMp3Path(){
        return String.format("%stmp.mp3",CommonConfig.getTmpPath());
    }
    /**
     * Same file name as getTmpMp3Path, but built under the sign path instead of the temp path.
     */
    public String getTmpMp3Path2(){
        return String.format("%stmp.mp3",CommonConfig.getSignPath());
    }


    /**
     * Every mp3 encode request is routed to the ffmpeg-based path, and the callback is handed on
     * unchanged.
     */
    void mp3Encode(TTSData data, final OnCallBackTwoResult callback) {
        mp3FFmepgEncode(data, callback);
    }

    /**
     * Kept in a field so the key, cancel and ffmpeg listeners can dismiss it. A second encode call
     * replaces the dialog the first call's listeners refer to.
     */
    AlertDialog encodingDialog;

    /**
     * Picks one of three ways to produce getTmpMp3Path(): copying an mp3 mix, decoding a "mykj"
     * file, or running ffmpeg on PCM. callBack gets exactly one onSuccess or onError, except after
     * cancel, where onError is sent at once and the ffmpeg result is dropped.
     */
    private void mp3FFmepgEncode(TTSData data, final OnCallBackTwoResult callBack) {
        mContext = ActivityHolder.getInstance().getActivity();
        // Nothing to do without a live foreground activity
        if (null == mContext || ((Activity) mContext).isDestroyed() || ((Activity) mContext).isFinishing()) {
            return;
        }
        encodingDialog = new AlertDialog.Builder(mContext,
                AlertDialog.THEME_HOLO_LIGHT).setTitle("")
                .setMessage("").show();
        // -1 is MATCH_PARENT, so the progress dialog fills the whole window in both directions
        // before its content view is replaced.
        encodingDialog.getWindow().setLayout(-1, -1);
        encodingDialog.getWindow().setContentView(R.layout.dialog_progress_view);
        LinearLayout cancelLayout = (LinearLayout) encodingDialog.getWindow().findViewById(R.id.cancelBtn);
        TextView titleTextView = (TextView) encodingDialog.getWindow().findViewById(R.id.infoTipTextView);
        TextView cancelText = (TextView) encodingDialog.getWindow().findViewById(R.id.btnText);
        cancelText.setText("取消");
        ProgressBar progressBar = (ProgressBar) encodingDialog.getWindow().findViewById(R.id.checkProgressBar);
        // The title joins the encoding string with the estimate from data.getEncodeDuration(),
        // which is shown as text without further formatting.
        titleTextView.setText(String.format("%s，预计耗时%s", mContext.getString(R.string.AudioEncoding_title), data.getEncodeDuration()));
        encodingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first BACK press is handled, and held-key repeats are ignored. The
                // dialog closes without setting cancelled, so a later ffmpeg result is still
                // reported to callBack.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()){
                        encodingDialog.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Atomic because the flag is set on the UI thread and read in the ffmpeg callback, which
        // may run elsewhere.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before onError is sent, so the ffmpeg callback that arrives
                // later returns early and the caller never hears both an error and a success.
                cancelled.set(true);
                callBack.onError("已经取消！");
                if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()){
                    encodingDialog.dismiss();
                }
            }
        });
        // Starts with the raw PCM file. The mix file replaces it below when one exists on disk.
        String pcmFileName = data.rawPcmFileName;
        // Makes the temp directory up front, because every branch below writes getTmpMp3Path()
        // inside it.
        File directory = new File(CommonConfig.getTmpPath());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        boolean isFire=false;
        // isFire stays false unless mixPcmFileName is non-null, non-empty and names an existing
        // file. An empty name therefore falls back to the raw PCM.
        if(data.mixPcmFileName!=null&&data.mixPcmFileName.length()>0)
        isFire = FileUtil.isExist(data.mixPcmFileName);

        if (isFire) {
            pcmFileName = data.mixPcmFileName;
            // Any mix name ending in the letters "mp3" counts as finished audio and is copied
            // as-is, so neither decoding nor ffmpeg runs and callBack succeeds at once.
            if(data.mixPcmFileName.endsWith("mp3")){
                FileUtil.copyFile(data.mixPcmFileName, getTmpMp3Path());
                if (encodingDialog.isShowing()&&!((Activity) mContext).isDestroyed()) {
                    encodingDialog.dismiss();
                }
                callBack.onSuccess();
                return;
            }
        }

        // The branch is chosen by the work's raw file name. A "mykj" file is decoded by Base64DES
        // straight into the temporary mp3, and ffmpeg is not run.
        if(data.rawPcmFileName.endsWith("mykj")){
            // The source is pcmFileName, which is the mix file when one exists, even though the
            // branch is chosen by the raw file name.
            Base64DES.decodeToFile(pcmFileName, getTmpMp3Path());
            if (encodingDialog.isShowing()&&!((Activity) mContext).isDestroyed()) {
                encodingDialog.dismiss();
            }
            callBack.onSuccess();
            return;
        }


        // pcmToMp3 reports through cmdResult. Progress callbacks are received but do not update
        // the progress bar.
        FfmpgeCMD.pcmToMp3(pcmFileName, getTmpMp3Path(), new FfmpgeCMD.CMDCallback() {
            @Override
            public void cmdResult(int result, String msg) {
                // A result of 0 means success. On any other result an error dialog is shown and
                // callBack gets onError. Nothing is reported once the user has cancelled.
                if (cancelled.get()) {
                    return;
                }
                if (result == 0) {
                    if (encodingDialog.isShowing()&&!((Activity) mContext).isDestroyed()) {
                        encodingDialog.dismiss();
                    }
                    callBack.onSuccess();
                } else {
                    if (encodingDialog.isShowing()&&!((Activity) mContext).isDestroyed()) {
                        encodingDialog.dismiss();
                    }
                    // The error dialog is built on mContext, the activity captured at the start of
                    // the call. The encoding dialog is dismissed first so the two never overlap.
                    new AlertDialog.Builder(mContext)
                            .setTitle(null)
                            .setMessage(mContext.getString(R.string.Mp3EncodeError))
                            .setPositiveButton(mContext.getString(R.string.OK), null)
                            .show();
                    callBack.onError(mContext.getString(R.string.Mp3EncodeError));
                }
            }

            @Override
            public void cmdProgress(int progress) {
            }
        });
    }


    /**
     * Downloads data.ossMp3Url into the works folder as "<title>.mp3" behind a line-progress
     * dialog. Only success reaches the callback; a failed download just closes the dialog.
     */
    void downloadMp3Data(final TTSData data, final OnCallBackOneResult callback, final Context context) {
        // Local variable shadowing the field, so this download never disturbs a dialog owned by an
        // upload.
        final BaseDialog mBufferDialog = new BaseDialog(new BaseDialog.IDialogListener() {
            @Override
            public void onDialogConfirm() {
            }

            @Override
            public void onDialogCancel() {
            }
        });
        mBufferDialog.show(mContext.getString(R.string.downloadMp3));
        mBufferDialog.showLineProgress(0);
        try {
            // The file name comes straight from data.title, so two works with the same title write
            // to the same file.
            DownloadUtil.get().download(new URL(data.ossMp3Url), CommonConfig.getWorksPath(), data.title + ".mp3", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                    // The name is recorded on mTTSData, not on the data argument, so the two must
                    // be the same work for the caller to see it.
                    mTTSData.mp3worksName = data.title + ".mp3";
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(final int progress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBufferDialog.updateLineProgress(100, progress);
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads filePath to the "share" folder under a random UUID name. It stores the returned link
     * on data and persists data before callback.onSuccess. type "audio" fills ossMp3Url; any other
     * value fills shareUrl.
     */
    void uploadMp3Data(final TTSData data, final String type, String filePath, final boolean isShowLoading, final OnCallBackTwoResult callback, final Context context) {
        if (isShowLoading) {
            // An existing dialog is reused, so its confirm listener still holds the context from
            // the first call that created it.
            if (mBufferDialog == null) {
                mBufferDialog = new BaseDialog(context, new BaseDialog.IDialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        // Confirm on the loading dialog acts as cancel and aborts the running
                        // OSSService upload.
                        OSSService.instance(context).cancel();
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
            }
            mBufferDialog.show(mContext.getString(R.string.UploadMp3ToCloud), "取消");
            mBufferDialog.showLineProgress(0);
        }
        // A fresh UUID per upload gives every share file its own server name, so repeated uploads
        // of one work never overwrite each other.
        UUID uuid = UUID.randomUUID();
        OSSService.instance(context).upload(filePath, "share", uuid.toString(), "mp3", null, new OSSServiceListener() {
            @Override
            public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                if (isShowLoading) {
                    if (!((Activity) context).isFinishing()&&!((Activity) context).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                }
                if (isSucceed) {
                    if (type.equals("audio"))
                        data.ossMp3Url = ossFilePath;
                    else {
                        data.shareUrl = ossFilePath;
                    }
                    // The link is written to the database before onSuccess, so the callback can
                    // reload the work and see the new URL.
                    TTSDataManager.instance(context).updateTTSData(data);
                    callback.onSuccess();
                } else {
                    // On failure, the error dialog depends on isShowLoading, and
                    // callback.onError is always called.
                    if (isShowLoading && !((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context, R.style.DialogStyle)
                                .setTitle(null).setMessage(message)
                                .setPositiveButton(mContext.getString(R.string.OK), null).show();
                    }
                    callback.onError(message);
                }
            }

            @Override
            public void onProgress(final float progress) {
                if (isShowLoading) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // OSSService reports progress as a fraction. For example, 0.42 becomes
                            // 42 on the 0 to 100 line bar.
                            mBufferDialog.updateLineProgress(100, (int) (progress * 100));
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads the work's lyric file to "share" with extension "lrc" and saves the link in
     * ossLrcUrl. The callback has only onSuccess, so failure is shown to the user in a dialog.
     */
    void uploadLrcData(final TTSData data, final boolean isShowLoading, final OnCallBackOneResult callback) {
        if (isShowLoading) {
            // A new dialog is made on every call with loading shown, and it replaces whatever the
            // shared field held.
            mBufferDialog = new BaseDialog(mContext, new BaseDialog.IDialogListener() {
                @Override
                public void onDialogConfirm() {
                    OSSService.instance(mContext).cancel();
                }

                @Override
                public void onDialogCancel() {
                }
            });
            mBufferDialog.show(mContext.getString(R.string.UploadLrcToCloud), "取消");
            mBufferDialog.showLineProgress(0);
        }
        UUID uuid = UUID.randomUUID();
        // The lyric path is read from data.lrcFileName. The caller must have produced that file
        // before calling.
        String localFile = data.lrcFileName;
        OSSService.instance(mContext).upload(localFile, "share", uuid.toString(), "lrc", null, new OSSServiceListener() {
            @Override
            public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                if (isShowLoading) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                }
                if (isSucceed) {
                    data.ossLrcUrl = ossFilePath;
                    TTSDataManager.instance(mContext).updateTTSData(data);
                    callback.onSuccess();
                } else {
                    // This failure dialog is shown whether or not isShowLoading was set.
                    new AlertDialog.Builder(mContext, R.style.DialogStyle)
                            .setTitle(null).setMessage(message)
                            .setPositiveButton(mContext.getString(R.string.OK), null).show();
                }
            }

            @Override
            public void onProgress(final float progress) {
                if (isShowLoading) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBufferDialog.updateLineProgress(100, (int) (progress * 100));
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads any local file to toDirectory with its extension taken from type. The link is stored
     * in VoiceConfig under a slot chosen by type, and a dialog shows progress. On failure only an
     * error dialog appears, and callback is not told.
     */
    void uploadFileData(String toDirectory, String localFile, final String type, final OnCallBackTwoResult callback, final Context context) {
        mBufferDialog = new BaseDialog(context, new BaseDialog.IDialogListener() {
            @Override
            public void onDialogConfirm() {
                OSSService.instance(context).cancel();
            }

            @Override
            public void onDialogCancel() {
            }
        });
        mBufferDialog.show(context.getString(R.string.UploadFileToCloud), "取消");
        mBufferDialog.showLineProgress(0);

        UUID uuid = UUID.randomUUID();
        OSSService.instance(context).upload(localFile, toDirectory, uuid.toString(), type, null, new OSSServiceListener() {
            @Override
            public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                // The activity-state check uses mContext, while the progress and error paths use
                // the context argument.
                if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                    mBufferDialog.dismiss();
                }
                if (isSucceed) {
                    // "mp3" sets the background music link and "png" sets the feedback link. Every
                    // other type, including null-free unknown ones, sets the real video link.
                    if (type.equals("mp3")) {
                        VoiceConfig.getInstance(context).setBackgroundMusicUrl(ossFilePath);
                    } else if (type.equals("png")) {
                        VoiceConfig.getInstance(context).setFeedBackUrl(ossFilePath);
                    } else {
                        VoiceConfig.getInstance(context).setRealVideoUrl(ossFilePath);
                    }
                    callback.onSuccess();
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setPositiveButton(mContext.getString(R.string.OK), null).show();
                    }
                }
            }

            @Override
            public void onProgress(final float progress) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBufferDialog.updateLineProgress(100, (int) (progress * 100));
                    }
                });
            }
        });
    }

    /**
     * Silent upload under a caller-chosen server name with empty extension and options. The link
     * goes to callback.onSuccess, while a failure only shows a dialog and callback.onFailed is not
     * called.
     */
    void uploadConfFileData(String toDirectory, String localFile, String serverFileName,
                            final BizCallBackListener callback, final Context context) {
        OSSService.instance(context).upload(localFile, toDirectory, serverFileName, "", "", new OSSServiceListener() {
            @Override
            public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                if (isSucceed) {
                    callback.onSuccess(ossFilePath);
                } else {
                    if (!((Activity) context).isFinishing()) {
                        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setPositiveButton(mContext.getString(R.string.OK), null).show();
                    }
                }
            }

            @Override
            public void onProgress(final float progress) {
            }
        });
    }

    /**
     * Shows no UI. Success and failure both go to callback, and onFailed receives the message.
     */
    void uploadCloudFileData(String toDirectory, String localFile, String serverFileName, String ext,
                             final BizCallBackListener callback, final Context context) {

        // Unlike uploadConfFileData, the caller supplies the extension here.
        OSSService.instance(context).upload(localFile, toDirectory, serverFileName, ext, "", new OSSServiceListener() {
            @Override
            public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                if (isSucceed) {
                    callback.onSuccess(ossFilePath);
                } else {
                    callback.onFailed(message);
                }
            }

            @Override
            public void onProgress(final float progress) {
            }
        });
    }

    /**
     * Fetches a real-time dubbing result, copies it into the export folder and saves or updates
     * its RealInfo record before callback.onSuccess. A download failure closes the dialog and
     * sends onError with an empty message.
     */
    void downloadRealMp3Data(final Context context, final RealInfo data, final OnCallBackTwoResult callback) {
        final BaseDialog mBufferDialog = new BaseDialog(new BaseDialog.IDialogListener() {
            @Override
            public void onDialogConfirm() {
            }

            @Override
            public void onDialogCancel() {
            }
        });
        mBufferDialog.show(mContext.getString(R.string.downloadMp3));
        mBufferDialog.showLineProgress(0);
        try {
            // A missing title is derived from the text, because the work file name below is built
            // from the title.
            if (StringUtil.isEmpty(data.title)) {
                data.title = CommonUtils.getRealTitleStr(data.text);
            }
            // The name is computed before the download starts and written to data, so data is
            // changed even if the download fails.
            data.mp3worksName = CommonUtils.getRealWorkName(context, data.title);
            DownloadUtil.get().download(new URL(data.resulturl), CommonConfig.getWorksPath(), data.mp3worksName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                    // Paths are joined by plain concatenation, so getWorksPath and
                    // getExportMp3Path must end with a separator.
                    String tmpFile = CommonConfig.getWorksPath() + data.mp3worksName;
                    String destFile = CommonConfig.getExportMp3Path() + data.mp3worksName;
                    // A failed copy is only logged. The record is still saved and onSuccess still
                    // fires, leaving the file in the works folder alone.
                    try {
                        FileUtil.copyFile(new File(tmpFile), new File(destFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With ID equal to 0, a new RealInfo carrying title, mp3worksName, shareUrl
                    // and id is added. Otherwise data itself is written back through updateReal.
                    if (data.ID == 0) {
                        RealInfo mTtsData2 = new RealInfo();
                        mTtsData2.title = data.title;
                        mTtsData2.mp3worksName = data.mp3worksName;
                        mTtsData2.shareUrl = data.shareUrl;
                        mTtsData2.id = data.id;
                        RealManager.instance(context).addReal(mTtsData2);
                    } else {
                        RealManager.instance(context).updateReal(data);
                    }
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(final int progress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBufferDialog.updateLineProgress(100, progress);
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (!((Activity) mContext).isFinishing()&&!((Activity) mContext).isDestroyed()) {
                        mBufferDialog.dismiss();
                    }
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    void downloadAliMp3Data(String url,String filePath,String fileName, final OnCallBackTwoResult callback){
        try {
            // Plain download with no dialog and no progress. Success and failure map directly to
            // the callback, and failure passes an empty message.
            DownloadUtil.get().download(new URL(url), filePath, fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    callback.onSuccess();
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.onError("");
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an existing cloud object to toDirectory/toName and hands the new link to
     * callback.onSuccess.
     */
    void onCopyOssFile(Context context, String from, String toDirectory, String toName, final OnShareResult callback) {
        // The existence check runs before any copy is attempted. When from is absent, no copy is
        // tried and onError gets the fixed message below.
        boolean isFileLink = OSSService.instance(context).isExistFile(from);
        if (isFileLink) {
            OSSService.instance(context).copyOssFile(from, toDirectory, toName, new OSSServiceListener() {
                @Override
                public void onUploadFinish(boolean isSucceed, String message, String ossFilePath) {
                    if (isSucceed) {
                        callback.onSuccess(ossFilePath);
                    } else {
                        callback.onError(message);
                    }
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        } else {
            callback.onError("文件过期");
        }
    }

    /**
     * Export and share targets. The Export values apply to generated works and the Real values to
     * real-time dubbing results.
     */
    public enum ExportType {
        ExportVideoAlbumType,
        ExportVideoType,//导出视频
        ExportFileType,//导出文件
        ExportLinkType,//生成链接
        ExportCardType,//生成声卡
        ExportToQQ,
        ExportToWX,
        ExportToUStorage,
        ExportToOther,
        //实时配音
        RealCardType,
        RealToQQ,
        RealToWX,
        RealToUStorage,
        RealToOther,
        RealAlbumType,
        RealVideoType

    }

    /**
     * Callback for operations that report either success or a failure message.
     */
    public interface OnCallBackTwoResult {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Success-only callback, used where failures are handled inside the method with a dialog or
     * not reported.
     */
    public interface OnCallBackOneResult {
        void onSuccess();
    }

    /**
     * Result of a cloud copy. onSuccess receives the link of the new object.
     */
    public interface OnShareResult {
        void onSuccess(String link);

        void onError(String error);
    }
}
