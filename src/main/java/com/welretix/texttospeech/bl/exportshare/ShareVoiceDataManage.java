/*
 * Drives sharing of synthesized speech works. It turns the stored audio into an MP3 by decoding,
 * copying or converting it according to its file suffix. It then uploads the MP3 and an optional
 * LRC lyric file through the base class helpers and registers the result with the backend to get a
 * share URL or a cloud status. Finally it opens the share dialog or posts RxBus "refresh" events.
 * Each step starts from the previous step's success callback, so the order is fixed and most
 * failures simply end the chain. The singleton keeps mContext, the cancel flag, the type tag and
 * the lazily built upload request between calls, so the latest caller's values are the ones in
 * use.
 */
package com.welretix.texttospeech.bl.exportshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizCheckStatusRequest;
import com.welretix.texttospeech.bl.bizinterface.BizShareDataUploadRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.Base64DES;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.RealManager;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.dialog.BaseDialog;
import com.welretix.texttospeech.dialog.DialogHelper;
import com.welretix.texttospeech.dialog.ShareDialog;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.my.utils.SPUtils;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.utils.system.FileManager;

import java.io.File;
import java.io.IOException;

public class ShareVoiceDataManage extends BaseShareExportVoiceDataManage implements BaseDialog.IDialogListener {

    /**
     * Set by cancel() and checked only between chain steps. An upload already running still
     * finishes, but the next step is skipped. It is reset to false at the start of share,
     * shareWxSmall and uploadWorkFile.
     */
    private boolean isCanceled;

    private static ShareVoiceDataManage mSelf;

    /**
     * Built on first use with the context current at that time, then reused by both
     * uploadDataToiFlytts and uploadRealMp3.
     */
    private BizShareDataUploadRequest mBizShareDataUploadRequest;

    /**
     * Returns the single shared instance and creates it on the first call. Later calls overwrite
     * mContext, so pending callbacks that show dialogs or cast to Activity use whichever context
     * was passed last.
     */
    public synchronized static ShareVoiceDataManage instance(Context context) {
        if (mSelf == null) {
            mSelf = new ShareVoiceDataManage(context);
        } else {
            mSelf.mContext = context;
        }
        return mSelf;
    }

    public ShareVoiceDataManage(Context context) {
        this.mContext = context;
    }

    /**
     * Takes the shortest path to the share dialog from what the work already has: a share URL,
     * then uploaded MP3 and LRC URLs, and otherwise nothing uploaded at all.
     */
    public void share(TTSData data, Context context) {
        isCanceled = false;
        mContext = context;
        if (data.shareUrl != null && data.shareUrl.length() > 0) {
            //直接分享链接
            shareByShareSdk(data);
        } else if (data.ossMp3Url != null && data.ossMp3Url.length() > 0 &&
                data.ossLrcUrl != null && data.ossLrcUrl.length() > 0) {
            //已经上传音频和Lrc,直接上传到自家平台，获取分享url
            uploadDataToiFlytts(data, new OnCallBackOneResult() {
                @Override
                public void onSuccess() {
                    shareByShareSdk(data);
                }
            });
        } else {
            //先合成Mp3,然后上传Mp3,然后上传Lrc,然后上传文字描述
            mp3Encode(data, new OnCallBackTwoResult() {
                @Override
                public void onSuccess() {
                    if (isCanceled)
                        return;
                    // The encoded MP3 is uploaded under the audio category. The temp file is
                    // deleted only after a successful upload; on failure the empty onError leaves
                    // it in place and the chain stops.
                    uploadMp3Data(data, "audio", getTmpMp3Path(), true, new OnCallBackTwoResult() {
                        @Override
                        public void onSuccess() {
                            FileManager.deleteFileFromPath(getTmpMp3Path());
                            if (isCanceled)
                                return;
                            // A work without a local LRC file skips the lyric upload, and
                            // registration then sends whatever ossLrcUrl already holds.
                            if (!FileUtil.isExist(data.lrcFileName)) {
                                if (isCanceled)
                                    return;
                                uploadDataToiFlytts(data, new OnCallBackOneResult() {
                                    @Override
                                    public void onSuccess() {
                                        shareByShareSdk(data);
                                    }
                                });
                            } else {
                                uploadLrcData(data, true, new OnCallBackOneResult() {
                                    @Override
                                    public void onSuccess() {
                                        if (isCanceled)
                                            return;
                                        uploadDataToiFlytts(data, new OnCallBackOneResult() {
                                            @Override
                                            public void onSuccess() {
                                                shareByShareSdk(data);
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String msg) {

                        }
                    }, context);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Category tag read in requestCheckWork's success callback to choose the extra refresh event.
     * Only shareWxSmall sets it, so it keeps its last value across calls and across works.
     */
    String type;

    //分享作品到云
    public void shareWxSmall(TTSData data, String type, int shareNum, Context context) {
        isCanceled = false;
        this.type = type;
        mContext = context;
        // shareNum keeps the temp files of separate shares apart; for example, shareNum 3 gives
        // tmp_3.mp3 under CommonConfig.getTmpPath().
        String tmpPath = CommonConfig.getTmpPath() + "tmp_" + shareNum + ".mp3";
        // Uploading is skipped only when both OSS URLs are set. If either is empty, the MP3 is
        // rebuilt and uploaded again, and the LRC is uploaded again if it exists locally.
        if (StringUtil.isEmpty(data.ossMp3Url) || StringUtil.isEmpty(data.ossLrcUrl)) {
            // Only rawPcmFileName decides whether the audio counts as lost, even though the mixed
            // file is preferred below whenever its name is set.
            if (StringUtil.isEmpty(data.rawPcmFileName)) {
                ToastUtil.show(context, "音频已丢失,请重新合成!");
                return;
            }
            String pcmdata = data.mixPcmFileName;
            if (StringUtil.isEmpty(data.mixPcmFileName))
                pcmdata = data.rawPcmFileName;
            // The suffix chooses the conversion: mykj files are decoded with Base64DES, mp3 files
            // are copied unchanged, and anything else is treated as PCM and encoded by FfmpgeCMD.
            // A copy IOException is only printed, so the upload below still runs on whatever is at
            // tmpPath.
            if (pcmdata.endsWith("mykj")) {
                //解密到临时文件
                Base64DES.decodeToFile(pcmdata, tmpPath);
            } else if (pcmdata.endsWith("mp3")) {
                try {
                    FileUtil.copyFile(new File(pcmdata), new File(tmpPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {//获取mp3文件
                FfmpgeCMD.pcmToMp3(pcmdata, tmpPath, null);
            }

            //上传mp3到cos
            uploadMp3Data(data, "audio", tmpPath, true, new OnCallBackTwoResult() {
                @Override
                public void onSuccess() {
                    FileManager.deleteFileFromPath(tmpPath);
                    if (isCanceled)
                        return;
                    if (!FileUtil.isExist(data.lrcFileName)) {
                        requestCheckWork(context, data);
                    } else {
                        //上传lrc文件到cos
                        uploadLrcData(data, true, new OnCallBackOneResult() {
                            @Override
                            public void onSuccess() {
                                requestCheckWork(context, data);
                            }
                        });
                    }
                }

                @Override
                public void onError(String msg) {

                }
            }, context);
        } else {
            requestCheckWork(context, data);
        }
    }


    //上传作品到cos
    public void uploadWorkFile(TTSData data) {
        // Uploads a work's audio and lyrics with the boolean flag false. It uses getTmpMp3Path2 so
        // it does not share a temp file with share() and uploadMp3ToShare, and it relies on
        // mContext rather than a context from the caller.
        isCanceled = false;
        type=type;
        String pcmdata = data.mixPcmFileName;
        if (StringUtil.isEmpty(data.mixPcmFileName))
            pcmdata = data.rawPcmFileName;
        if (pcmdata.endsWith("mykj")) {
            //解密到临时文件
            Base64DES.decodeToFile(pcmdata, getTmpMp3Path2());
        } else if (pcmdata.endsWith("mp3")) {
            try {
                FileUtil.copyFile(new File(pcmdata), new File(getTmpMp3Path2()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {//获取mp3文件
            FfmpgeCMD.pcmToMp3(pcmdata, getTmpMp3Path2(), null);
        }

        //上传mp3到cos
        uploadMp3Data(data, "audio", getTmpMp3Path2(), false, new OnCallBackTwoResult() {
            @Override
            public void onSuccess() {
                FileManager.deleteFileFromPath(getTmpMp3Path2());
                //上传lrc文件到cos
                uploadLrcData(data, false, new OnCallBackOneResult() {
                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        }, mContext);
    }

    //分享作品到云
    public void shareWorks(Context context, String uploadId, String sharedUrl) {
        // Goes straight to the backend with the given URL; nothing is copied or uploaded here.
        requestCheckWorks(context, uploadId, sharedUrl);
    }


    //拉动到本地，然后上传到cos，然后生成效果分享
    private void onCopyOssWorks(Context context, String uploadId, String shareUrl, String type, String suffix) {
        // Copies the file at shareUrl through the base class helper and registers the works entry
        // with the new URL. A copy failure ends here with no further action.
        onCopyOssFile(context, shareUrl, type, suffix, new OnShareResult() {
            @Override
            public void onSuccess(String newUrl) {
                requestCheckWorks(context, uploadId, newUrl);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    //拉动到本地，然后上传到cos，然后生成效果分享
    private void onCopyOssFile(Context context, TTSData data, String shareUrl, String type, String suffix) {
        // Walks a fixed chain of copies: face, then lrc, then audio. Each step starts the next one
        // from its callback and saves the new URL with updateTTSData. The audio step ends by
        // setting shareUrl and calling requestCheckWork, so starting with type "face" runs the
        // whole chain.
        onCopyOssFile(context, shareUrl, type, suffix, new OnShareResult() {
            @Override
            public void onSuccess(String newUrl) {
                if (type.equals("audio")) {
                    data.shareUrl = newUrl;
                    requestCheckWork(context, data);
                } else if (type.equals("face")) {
                    data.iconurl = newUrl;
                    TTSDataManager.instance(context).updateTTSData(data);
                    onCopyOssFile(context, data, data.ossLrcUrl, "lrc", "lrc");
                } else if (type.equals("lrc")) {
                    data.ossLrcUrl = newUrl;
                    TTSDataManager.instance(context).updateTTSData(data);
                    onCopyOssFile(context, data, data.ossMp3Url, "audio", "mp3");
                }
            }

            @Override
            public void onError(String msg) {
                // A copy failure does not stop the chain. Audio falls back to re-uploading the
                // local mixed file, face skips straight to lrc, and lrc is uploaded from the local
                // file before moving on to audio.
                if (type.equals("audio")) {
                    //上传mp3到cos
                    uploadMp3ToShare(context, data);
                } else if (type.equals("face")) {
                    //上传lrc文件到cos
                    onCopyOssFile(context, data, data.ossLrcUrl, "lrc", "lrc");
                } else if (type.equals("lrc")) {
                    //上传lrc文件到cos
                    uploadLrcData(data, true, new OnCallBackOneResult() {
                        @Override
                        public void onSuccess() {
                            onCopyOssFile(context, data, data.ossMp3Url, "audio", "mp3");
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses only the mixed audio file, with no fallback to the raw one. If that file is unset or
     * missing from disk, the user is told the work has expired and nothing is uploaded.
     */
    private void uploadMp3ToShare(Context context, TTSData data) {
        if (!StringUtil.isEmpty(data.mixPcmFileName) && FileUtil.isExist(data.mixPcmFileName)) {
            if (data.mixPcmFileName.endsWith("mykj")) {
                //解密到临时文件
                Base64DES.decodeToFile(data.mixPcmFileName, getTmpMp3Path());
            } else if (data.mixPcmFileName.endsWith("mp3")) {
                try {
                    FileUtil.copyFile(new File(data.mixPcmFileName), new File(getTmpMp3Path()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {//获取mp3文件
                FfmpgeCMD.pcmToMp3(data.mixPcmFileName, getTmpMp3Path(), null);
            }

            // Uploads under the share category instead of audio, then removes the temp file and
            // registers the work.
            uploadMp3Data(data, "share", getTmpMp3Path(), true, new OnCallBackTwoResult() {
                @Override
                public void onSuccess() {
                    FileManager.deleteFileFromPath(getTmpMp3Path());
                    requestCheckWork(context, data);
                }

                @Override
                public void onError(String msg) {

                }
            }, context);
        } else
            ToastUtil.show(context, "作品已过期,请重新合成!");
    }


    /**
     * Only raises the flag; nothing is interrupted directly.
     */
    public void cancel() {
        isCanceled = true;
    }


    //分享页面
    private void shareByShareSdk(TTSData data) {
        ShareDialog shareDialog = new ShareDialog(mContext);
        shareDialog.setData(data);
        shareDialog.show();
    }


    //上传音频到自家平台
    private void uploadDataToiFlytts(TTSData data, OnCallBackOneResult callBackOneResult) {
        AlertDialog dialog = DialogHelper.showWaitProgressbarDialog(mContext, mContext.getString(R.string.UploadDataToCloud));
        // The Handler binds to the Looper of the calling thread, so this method must be called on
        // a thread that has one, normally the main thread. The request callbacks post messages to
        // it, so the dialog and callBackOneResult run on that thread.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: //成功
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        callBackOneResult.onSuccess();
                        break;
                    case 1: //失败
                        if (dialog != null)
                            dialog.dismiss();
                        // The failure alert needs mContext to be an Activity, and it is skipped
                        // while that Activity is finishing.
                        if (mContext != null && !((Activity) mContext).isFinishing()) {
                            new AlertDialog.Builder(mContext, R.style.DialogStyle)
                                    .setTitle(null)
                                    .setMessage((String) msg.obj)
                                    .setPositiveButton(mContext.getString(R.string.OK), null)
                                    .show();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run after this callback, and the base
                // Handler does nothing there.
                return false;
            }
        });
        if (mBizShareDataUploadRequest == null)
            mBizShareDataUploadRequest = new BizShareDataUploadRequest(mContext);
        mBizShareDataUploadRequest.start(data.ossMp3Url, data.ossLrcUrl, data.title, data.desc, data.textLength, data.voiceName, data.bgMusicName, "default", (int) data.duration, new BizShareDataUploadRequest.BizShareDataUploadListener() {
            @Override
            public void onSuccess(String sharedUrl) {
                // The share URL is saved to the database before signalling, so a later share() of
                // this work takes the direct-link path.
                data.shareUrl = sharedUrl;
                TTSDataManager.instance(mContext).updateTTSData(data);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.what = 1;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }


    //分享实时合成语音
    public void shareRealMp3(Context context, RealInfo realInfo) {
        // A stored share URL is reused as it is. Otherwise the recording is uploaded first, and
        // the record is read back by id to get its ID and shareUrl. The title is the first 20
        // characters of the text; a 35-character text gives characters 0 to 19. The same title
        // also serves as the description.
        if (realInfo.shareUrl != null) {
            //直接分享链接
            String title;
            if (realInfo.text.length() > 20)
                title = realInfo.text.substring(0, 20);
            else
                title = realInfo.text;
            TTSData data = new TTSData();
            data.title = title;
            data.desc = title;
            data.ID = realInfo.ID;
            data.shareUrl = realInfo.shareUrl;
            data.ossMp3Url = realInfo.resulturl;
            shareByShareSdk(data);
        } else {
            uploadRealMp3(context, realInfo, new OnCallBackOneResult() {
                @Override
                public void onSuccess() {
                    //获取分享链接
                    RealInfo info = RealManager.instance(context).queryRealById(realInfo.id);
                    String title;
                    if (realInfo.text.length() > 20)
                        title = realInfo.text.substring(0, 20);
                    else
                        title = realInfo.text;
                    TTSData data = new TTSData();
                    data.title = title;
                    data.desc = title;
                    data.ID = info.ID;
                    data.shareUrl = info.shareUrl;
                    // The MP3 URL comes from the passed realInfo, not from the record read back.
                    data.ossMp3Url = realInfo.resulturl;
                    shareByShareSdk(data);
                }
            });
        }
    }


    private BaseDialog mLoginDialog;

    /**
     * Registers a real-time recording with the backend, passing its result URL for both the audio
     * and the lyric slot. On success it stores the returned share URL in the local record before
     * calling back.
     */
    public void uploadRealMp3(Context context, RealInfo data, OnCallBackOneResult callBackOneResult) {
        AlertDialog shownDialog = null;
        try {
            AlertDialog dialog = DialogHelper.showWaitProgressbarDialog(context, context.getString(R.string.UploadDataToCloud));
            shownDialog = dialog;
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: //成功
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            callBackOneResult.onSuccess();
                            break;
                        case 1: //失败
                            dialog.dismiss();
                            // A failure opens a BaseDialog with this object as its listener, so
                            // the user's choice arrives in onDialogConfirm or onDialogCancel. The
                            // button texts come from mContext, not from the passed context.
                            mLoginDialog = new BaseDialog(ShareVoiceDataManage.this);
                            mLoginDialog.show((String) msg.obj, mContext.getString(R.string.cancel), mContext.getString(R.string.OK));
                            break;
                        default:
                            break;
                    }
                }
            };

            if (mBizShareDataUploadRequest == null)
                mBizShareDataUploadRequest = new BizShareDataUploadRequest(context);
            String title = CommonUtils.getRealTitleStr(data.text);
            data.title = title;
            // textlength and duration are strings. A non-numeric value throws
            // NumberFormatException, and the catch below then only closes the wait dialog, so
            // callBackOneResult is not called.
            mBizShareDataUploadRequest.start(data.resulturl, data.resulturl, title, title, Integer.parseInt(data.textlength), data.anchorname, "1111", "default", Integer.parseInt(data.duration), new BizShareDataUploadRequest.BizShareDataUploadListener() {
                @Override
                public void onSuccess(String sharedUrl) {
                    data.shareUrl = sharedUrl;
                    RealInfo realInfo = RealManager.instance(context).queryRealById(data.id);
                    // A record read back with ID 0 is added as a new row; any other ID updates the
                    // existing row.
                    if (realInfo.ID == 0)
                        RealManager.instance(context).addReal(data);
                    else
                        RealManager.instance(context).updateReal(data);
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailed(String msg) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (shownDialog != null && shownDialog.isShowing())
                shownDialog.dismiss();
        }
    }


    /**
     * Reports the work's uploaded URLs to the cloud. Every success posts updatacloud and then,
     * depending on type, either share_cloud with the work attached or sharecloud2. A failure is
     * handled only when its message equals the server's expired-work text: the work gets status 2,
     * is saved and the list is refreshed. Other failures are ignored.
     */
    public void requestCheckWork(Context context, TTSData data) {
        BizCheckStatusRequest bizCheckStatusRequest = new BizCheckStatusRequest(context);
        bizCheckStatusRequest.shareCloud(data.uploadId + "", data.ossMp3Url, data.iconurl, data.ossLrcUrl, new BizCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                RxBus.get().post("refresh", new RefreshEvent("updatacloud"));
                if(type.equals("cloud")){
                    RefreshEvent refreshEvent = new RefreshEvent("share_cloud");
                    refreshEvent.setData(data);
                    RxBus.get().post("refresh", refreshEvent);
                }else if(type.equals("cloud2")){
                    RxBus.get().post("refresh", new RefreshEvent("sharecloud2"));
                }
            }

            @Override
            public void onFailed(String msg) {
                if (msg.equals("作品已经过期")) {
                    data.status = 2;
                    TTSDataManager.instance(context).updateTTSData(data);
                    RxBus.get().post("refresh", new RefreshEvent("updatacloud"));
                }
            }
        });
    }

    public void requestCheckWorks(Context context, String uploadId, String sharedUrl) {
        BizCheckStatusRequest bizCheckStatusRequest = new BizCheckStatusRequest(context);
        bizCheckStatusRequest.shareWorks(uploadId, sharedUrl, new BizCallBackListener() {
            @Override
            public void onSuccess(String msg) {
                // Stores 0 under works_time before loadWorksList runs, then posts share_works;
                // failures are ignored.
                SPUtils.put(mContext, "works_time", (long) 0);
                CloudManager.getInstance(context).loadWorksList();
                RxBus.get().post("refresh", new RefreshEvent("share_works"));
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void onDialogConfirm() {
        // Confirming on the failure dialog sends a user without valid login info to a login
        // screen. The pre-login screen is used when the stored isWeixinInstalled flag is true.
        // mContext must be an Activity here.
        if (!UserBizInfo.instance(mContext).isValid()) {
            if ((boolean) SPUtils.get(mContext, "isWeixinInstalled", false))
                PreLoginActivity.startThis((Activity) mContext);
            else
                LoginActivity.startThis((Activity) mContext);
            mLoginDialog.dismiss();
        }
        // Closes the dialog when the user is already logged in, and is harmless after the dismiss
        // above.
        if (mLoginDialog != null && mLoginDialog.isShowing())
            mLoginDialog.dismiss();
    }

    @Override
    public void onDialogCancel() {
        if (mLoginDialog != null && mLoginDialog.isShowing())
            mLoginDialog.dismiss();
    }

}
