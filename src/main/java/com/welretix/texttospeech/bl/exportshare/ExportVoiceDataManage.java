/*
 * Exports a voice item (TTSData) or a real-voice item (RealInfo) to the SD card, a video, the
 * photo album, QQ, WeChat, another app's share sheet or the U-storage screen, and charges coins
 * first when a TTS item is unpaid. A caller sets and prices the item with initTTSData and then
 * calls export, or calls realExport for real-voice items; both routes end in chooseExportWay,
 * which switches on the stored export type. Most TTS paths first make sure an MP3 exists through
 * saveToCard, which encodes when needed, checks the MP3 size against the PCM, and copies the file
 * to the export folder through saveFile before the type-specific sender runs. State lives on the
 * shared singleton (mExportType, from, realInfo, the prices, and the inherited mTTSData and
 * mContext), so each export must be set up and run before the next call reuses it. Results come
 * back through ExportListener, often from inside asynchronous coin, download or encode callbacks.
 */
package com.welretix.texttospeech.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.db.KeychainManage;
import com.welretix.texttospeech.bl.db.RealManager;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.dialog.CustomAskDialog;
import com.welretix.texttospeech.dialog.DialogHelper;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.exportshare.ExportUStorageActivity;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity2;
import com.welretix.texttospeech.ui.usercenter.AddGroupActivity;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.welretix.texttospeech.ui.works.RemarkActivity;
import com.my.utils.MediaUtils;
import com.my.utils.SPUtils;
import com.my.utils.TimestampUtil;
import com.my.utils.ToastUtil;
import com.my.utils.Utils;
import com.my.utils.log.Logging;
import com.my.utils.strings.StringUtil;
import com.my.utils.system.FileManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The fields mTTSData, mContext and encodingDialog and the helpers mp3Encode, downloadMp3Data,
 * downloadRealMp3Data, uploadMp3Data and getTmpMp3Path are not declared here, so they come from
 * the base class. Many methods cast mContext to Activity, so every context handed in must be an
 * Activity.
 */
public class ExportVoiceDataManage extends BaseShareExportVoiceDataManage {

    /**
     * onExportResult(false) also covers a cancelled login or VIP prompt and a failed coin charge.
     * onConsumeSuccess fires only after an unpaid item has been marked purchased and saved, and
     * only after its export has already been started.
     */
    public interface ExportListener {
        void onExportResult(boolean result);

        void onConsumeSuccess(TTSData data);
    }

    /**
     * sendResultToService calls this from its own worker thread, never from the UI thread, so
     * implementations must switch threads before they touch views.
     */
    public interface UploadListener {
        void onUploadResult(boolean result);
    }

    private static final String TAG = "ExportVoiceDataManage";
    /**
     * Only shared instance; instance() swaps in the newest context on every call but leaves all
     * other export state in place.
     */
    private static ExportVoiceDataManage mSelf;
    /**
     * Set by export or realExport, then read by chooseExportWay, the senders and
     * sendResultToService.
     */
    private ExportType mExportType;
    /**
     * Wait dialog that is shown only while an MP4 is being built and dismissed on either ffmpeg
     * outcome.
     */
    AlertDialog mBufferDialog;
    /**
     * Caller's source tag; realExport forces "real". The value "tools" moves the saving, card
     * dialog and MP4 paths to the tools folder. Many paths call equals on it, so it must be set
     * before any export.
     */
    String from;
    /**
     * Real-voice item set by realExport. sendRealFile uses only its id, to read the stored row
     * again.
     */
    RealInfo realInfo;

    /**
     * Both values are set by initTTSData. payCoins resets mMp3Coin to 0 for VIP items, which makes
     * later exports of the same item in this session skip the charge.
     */
    public int mMp3Coin;//实际所需的云币或VIP
    public int mLimitCount;//限制次数

    //下载完成后在创建线程上发送真人文件
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message triggers a send, whatever its what code. Returning false leaves the
            // message unconsumed, so Handler.handleMessage, which does nothing by default, runs
            // after it.
            sendRealFile();
            return false;
        }
    });

    /**
     * The constructor is public besides instance(), so an object built here keeps its own state,
     * apart from the singleton.
     */
    public ExportVoiceDataManage(Context context) {
        this.mContext = context;
    }

    /**
     * synchronized, so two threads cannot both create mSelf. A later call changes only the
     * context, so an export started with an earlier context continues with the new one.
     */
    public synchronized static ExportVoiceDataManage instance(Context context) {

        if (null == mSelf) {
            mSelf = new ExportVoiceDataManage(context);
        } else {
            mSelf.mContext = context;
        }
        return mSelf;
    }

    /**
     * Must run before export, which reads mTTSData and mMp3Coin. Type 3 uses the record price for
     * both cost and limit, type 5 uses the item's own coins, other non-VIP items look up a [price,
     * limit] pair by voice name and text length, and VIP items cost 0. When the anchor lookup
     * returns null, both fields keep the values left by the previous item on this shared instance.
     */
    public void initTTSData(TTSData ttsData) {
        mTTSData = ttsData;
        if (ttsData.type == 3) {
            mLimitCount = mMp3Coin = GrayControlManage.instance(mContext).getRecordPrice();
        } else if (ttsData.type == 5) {
            mLimitCount = mMp3Coin = ttsData.coins;
        } else if (!ttsData.isVip) {
            int[] txt = AnchorManager.instance().getAnchorPriceById(ttsData.voiceName, String.valueOf(ttsData.textLength));
            if (txt != null) {
                mMp3Coin = txt[0];
                mLimitCount = txt[1];
            }
        } else {
            mLimitCount = mMp3Coin = 0;
        }
    }

    public void export(String from, ExportType exportType, ExportListener exportListener) {
        mExportType = exportType;
        this.from = from;
        // An item that is already purchased, or whose price is 0, skips all charging and goes
        // straight to chooseExportWay.
        if (!mTTSData.mp3Purchased && mMp3Coin != 0) {
            String descStr;
            // The consumption description prefers a non-blank title; otherwise desc is used as is,
            // even when it is null or empty.
            if (mTTSData.title != null && StringUtil.isNotEmpty(mTTSData.title) && !StringUtil.isBlank(mTTSData.title)) {
                descStr = mTTSData.title;
            } else {
                descStr = mTTSData.desc;
            }
            // VIP items skip the balance check and reach payCoins even when the balance is short;
            // there they are marked purchased without spending coins.
            if (!mTTSData.isVip && KeychainManage.instance(mContext).getLocalCoinCount() < mMp3Coin) {
                if (UserBizInfo.instance(mContext).isValid()) {
                    boolean showPayCash = GrayControlManage.instance(mContext).isShowPayCash();
                    Intent it = new Intent();
                    // A flag from GrayControlManage decides whether a logged-in user who lacks
                    // coins sees the pay page for this item or a VIP prompt.
                    if (showPayCash) {
                        it.setClass(mContext, PayCenterActivity2.class);
                        it.putExtra("data", ExportManager.toAudioItem(mTTSData));
                        mContext.startActivity(it);
                    } else {
                        CommonUtils.showTip(mContext, "开通VIP,即可使用此功能!"
                                , "取消", "去开通", new OnItemsClickListener() {
                                    @Override
                                    public void onItemsClick(int position) {
                                        // Position 0 is the cancel button and reports failure.
                                        // Position 1 opens the charge page and posts an "export2"
                                        // refresh. Neither button resumes this export, so the
                                        // caller must start it again after paying.
                                        if (position == 0) {
                                            exportListener.onExportResult(false);
                                        } else if (position == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, ChargeActivity.class);
                                            intent.putExtra("index", 0);
                                            mContext.startActivity(intent);
                                            RxBus.get().post("refresh", new RefreshEvent("export2"));
                                        }
                                    }
                                });
                    }
                } else {
                    // A user who is not logged in gets a login prompt, and cancelling it reports
                    // failure.
                    final CustomAskDialog dialog = new CustomAskDialog(mContext,
                            "温馨提示", "您还没有登录，请先去登录!", "登录",
                            "取消");
                    dialog.setListener(new CustomAskDialog.IAskDlgListener() {
                        @Override
                        public void onClickOk() {
                            // Login is checked again on OK because it may have changed while the
                            // dialog was open. A logged-in user goes to the charge page; other
                            // users go to one of two login screens, chosen by a stored flag named
                            // isWeixinInstalled.
                            if (UserBizInfo.instance(mContext).isValid()) {
                                Intent intent = new Intent(mContext, ChargeActivity.class);
                                intent.putExtra("index", 0);
                                mContext.startActivity(intent);
                            } else {
                                if ((boolean) SPUtils.get(mContext, "isWeixinInstalled", false)) {
                                    PreLoginActivity.startThis((Activity) mContext);
                                } else {
                                    LoginActivity.startThis((Activity) mContext);
                                }
                            }
                        }

                        @Override
                        public void onClickCancel() {
                            exportListener.onExportResult(false);
                        }
                    });
                    dialog.show();
                }
            } else {
                // Type 5 items must finish downloadMp3Data before they are charged. The charge is
                // moved onto the UI thread, since payCoins goes on to start dialogs and activities
                // and the download callback's thread is not fixed here.
                if (5 != mTTSData.type) {
                    payCoins(exportListener, descStr, CoinManager.EXPORT_FILE);
                } else {
                    downloadMp3Data(mTTSData, new OnCallBackOneResult() {
                        @Override
                        public void onSuccess() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payCoins(exportListener, descStr, CoinManager.EXPORT_RECORD);
                                }
                            });
                        }
                    }, mContext);
                }
            }
        } else {
            chooseExportWay(exportListener);
        }
    }

    /**
     * Real-voice export skips pricing and never reads mTTSData. Setting from to "real" means the
     * "tools" branches never apply to it.
     */
    public void realExport(RealInfo realInfo, ExportType exportType, ExportListener exportListener) {
        mExportType = exportType;
        from = "real";
        this.realInfo = realInfo;
        chooseExportWay(exportListener);
    }

    /**
     * Does nothing unless mMp3Coin is positive. The VIP branch marks the purchase locally at no
     * cost; the other branch charges through CoinManager and marks the purchase only when the
     * charge succeeds. In both branches the item is saved before chooseExportWay starts the
     * export, and onConsumeSuccess runs after it.
     */
    private void payCoins(final ExportListener exportListener, final String descStr, final String coinType) {
        if (mMp3Coin > 0) {
            CoinManager.instance(mContext).getCoinCount();
            if (mTTSData.isVip) {
                mMp3Coin = 0;
                mTTSData.mp3Purchased = true;
                TTSDataManager.instance(mContext).updateTTSData(mTTSData);
                // A non-zero fee is cleared and pushed to the cloud copy; a zero fee makes no
                // cloud call in this branch.
                if (mTTSData.fee > 0) {
                    mTTSData.fee = 0;
                    CloudManager.getInstance(mContext).changeCloud(mTTSData);
                }
                chooseExportWay(exportListener);
                UmengUtil.event(mContext, "Export_MP3_File_Consume", "主播id:" + mTTSData.anchorid + " 主播:" + mTTSData.voiceName);
                exportListener.onConsumeSuccess(mTTSData);
            } else {
                CoinManager.instance(mContext).cosume(mTTSData, mMp3Coin, descStr,
                        coinType, new CoinConsumeListener() {
                            @Override
                            public void onCoinConsumeFail() {
                                // Only reports failure. The purchase flags stay unset, so a retry
                                // charges again.
                                exportListener.onExportResult(false);
                            }

                            @Override
                            public void onCoinConsumeSuccess() {
                                // The local desc is chosen in this order: desc, unless it is blank
                                // or equals the fixed string; then a non-blank title; then, when
                                // desc equals that string, a snippet of text. For a 25-character
                                // text, the first 20 characters lose their special characters and
                                // the first 10 of what remains are kept. Otherwise mp3worksName
                                // stays.
                                String desc = mTTSData.mp3worksName;
                                if (mTTSData.desc != null && StringUtil.isNotEmpty(mTTSData.desc)
                                        && !StringUtil.isBlank(mTTSData.desc) && !mTTSData.desc.equals("培音-专业配音服务软件")) {
                                    desc = mTTSData.desc;
                                } else if (mTTSData.title != null && StringUtil.isNotEmpty(mTTSData.title)
                                        && !StringUtil.isBlank(mTTSData.title)) {
                                    desc = mTTSData.title;
                                } else if (mTTSData.desc != null && StringUtil.isNotEmpty(mTTSData.desc)
                                        && !StringUtil.isBlank(mTTSData.desc)) {
                                    desc = mTTSData.text.length() > 20 ? StringUtil.deleteSpecialChar(mTTSData.text.substring(0, 20)).substring(0, 10) : StringUtil.deleteSpecialChar(mTTSData.text);
                                }
                                // The purchase flag and the zero fee are saved locally and pushed
                                // to the cloud before the export starts, so a failed export does
                                // not cause a second charge.
                                mTTSData.mp3Purchased = true;
                                mTTSData.fee = 0;
                                TTSDataManager.instance(mContext).updateTTSData(mTTSData);
                                CloudManager.getInstance(mContext).changeCloud(mTTSData);
                                chooseExportWay(exportListener);
                                UmengUtil.event(mContext, "Export_MP3_File_Consume", "主播id:" + mTTSData.anchorid + " 主播:" + mTTSData.voiceName);
                                exportListener.onConsumeSuccess(mTTSData);
                            }
                        });
            }
        }
    }


    //导出时选择导出方式
    private void chooseExportWay(ExportListener exportListener) {
        // The tools folder is created up front because the tool-format and "tools" save paths copy
        // into it without checking.
        File rootFile = new File(CommonConfig.getExportToolsPath());
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        switch (this.mExportType) {
            case ExportCardType:
                // A rawPcmFileName equal to the marker "格式转化" marks a toolbox format-conversion
                // item, whose source path is held in mixPcmFileName. Every TTS case makes this
                // check, so rawPcmFileName must be non-null for them.
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    sendCard(exportListener, "card");
                }
                break;
            case ExportVideoAlbumType:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    sendCard(exportListener, "album");
                }
                break;
            case ExportVideoType:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    sendCard(exportListener, "video");
                }
                break;
            case ExportToQQ:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    // QQ, WeChat and Other share the works-folder MP3 once saveToCard has produced
                    // it. Success is reported as soon as the share intent is started, not after
                    // the user finishes sharing.
                    saveSDCard(new OnCallBackTwoResult() {
                        @Override
                        public void onSuccess() {
                            sendToQQ(mTTSData.getMp3worksPath());
                            exportListener.onExportResult(true);
                        }

                        @Override
                        public void onError(String errorCode) {
                            exportListener.onExportResult(false);
                        }
                    });
                }
                break;
            case ExportToWX:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    saveSDCard(new OnCallBackTwoResult() {
                        @Override
                        public void onSuccess() {
                            sendToWX(mTTSData.getMp3worksPath(), mTTSData.mp3worksName);
                            exportListener.onExportResult(true);
                        }

                        @Override
                        public void onError(String errorCode) {
                            exportListener.onExportResult(false);
                        }
                    });
                }
                break;
            case ExportToUStorage:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    // U-storage needs an uploaded copy, so uploadToService runs first and the
                    // U-storage screen opens only after it succeeds.
                    uploadToService(new OnCallBackTwoResult() {
                        @Override
                        public void onSuccess() {
                            sendToUStorage();
                            exportListener.onExportResult(true);
                        }

                        @Override
                        public void onError(String errorCode) {
                            exportListener.onExportResult(false);
                        }
                    });
                }
                break;
            case ExportToOther:
                if (mTTSData.rawPcmFileName.equals("格式转化")) {
                    exportToolFormat(exportListener);
                } else {
                    saveSDCard(new OnCallBackTwoResult() {
                        @Override
                        public void onSuccess() {
                            sendToOther(mTTSData.getMp3worksPath());
                            exportListener.onExportResult(true);
                        }

                        @Override
                        public void onError(String errorCode) {
                            exportListener.onExportResult(false);
                        }
                    });
                }
                break;
            // All real-voice types ignore mTTSData and take the download-or-copy path in
            // exportReal.
            case RealToQQ:
            case RealToWX:
            case RealToOther:
            case RealToUStorage:
            case RealAlbumType:
            case RealVideoType:
            case RealCardType:
                exportReal(exportListener);
                break;
        }
    }

    //工具箱的导出格式转化
    private void exportToolFormat(final ExportListener exportListener) {
        boolean flag = false;
        String todir = CommonConfig.getExportToolsPath() + this.mTTSData.mp3worksName;
        File file = new File(todir);
        if (file.exists()) {
            flag = true;
            sendToolsFile();
            exportListener.onExportResult(true);
        }
        if (!flag) {
            String backup = CommonConfig.getWorksPath() + this.mTTSData.mp3worksName;

            //copy source file as back up
            try {
                File backupFile = new File(backup);
                if (!backupFile.exists()) {
                    FileUtil.copyFile(new File(mTTSData.mixPcmFileName), backupFile);
                }
                FileUtil.copyFile(backupFile, file);// copy to tools

                sendToolsFile();
                exportListener.onExportResult(true);
            } catch (IOException e) {
                e.printStackTrace();
                exportListener.onExportResult(false);
            }
        }
    }

    /**
     * Dispatches a toolbox file by export type. QQ, WeChat and Other read the works-folder backup,
     * not the tools copy. Video and album pass no listener, because exportToolFormat reports
     * success itself. Types not listed here do nothing.
     */
    private void sendToolsFile() {
        if (this.mExportType == ExportType.ExportCardType) { //sava card
            saveCard(this.mTTSData.mp3worksName);
        } else if (this.mExportType == ExportType.ExportToQQ) { //send to qq
            sendToQQ(CommonConfig.getWorksPath() + this.mTTSData.mp3worksName);
        } else if (this.mExportType == ExportType.ExportToWX) { //send wx
            // The extension is cut for the WeChat description, using lrcFileName, which saveToCard
            // also uses as these items' extension. For "clip.wav" with "wav", 3+1 characters are
            // removed, which leaves "clip".
            String desc = this.mTTSData.mp3worksName.substring(0, this.mTTSData.mp3worksName.length() - (this.mTTSData.lrcFileName.length() + 1));
            sendToWX(CommonConfig.getWorksPath() + this.mTTSData.mp3worksName, desc);
        } else if (this.mExportType == ExportType.ExportToUStorage) {
            sendToUStorage();
        } else if (this.mExportType == ExportType.ExportToOther) {
            sendToOther(CommonConfig.getWorksPath() + this.mTTSData.mp3worksName);
        } else if (this.mExportType == ExportType.ExportVideoType) {//视频
            this.exportToMP4(null, this.mTTSData.mp3worksName, "video");
        } else if (this.mExportType == ExportType.ExportVideoAlbumType) {//视频相册
            this.exportToMP4(null, this.mTTSData.mp3worksName, "album");
        }
    }

    /**
     * An empty mp3worksName means the real-voice audio has not been downloaded yet. After
     * download, sending is posted to the handler. On error the name is cleared and stored, so the
     * next attempt downloads again, and failure is reported.
     */
    private void exportReal(final ExportListener exportListener) {
        if (StringUtil.isEmpty(realInfo.mp3worksName)) {
            downloadRealMp3Data(mContext, realInfo, new OnCallBackTwoResult() {
                @Override
                public void onSuccess() {
                    // Success is reported at once, before the handler has run sendRealFile, so the
                    // caller cannot learn whether the share itself started.
                    handler.sendEmptyMessage(1000);
                    exportListener.onExportResult(true);
                }

                @Override
                public void onError(String errorCode) {
                    realInfo.mp3worksName = "";
                    RealManager.instance(mContext).updateReal(realInfo);
                    exportListener.onExportResult(false);
                }
            });
        } else {
            // The file was downloaded before: the export-folder copy is reused, or restored from
            // the works folder. A missing works file makes the copy throw, and failure is
            // reported.
            String todir = CommonConfig.getExportMp3Path() + realInfo.mp3worksName;
            File file = new File(todir);
            if (file.exists()) {
                sendRealFile();
                exportListener.onExportResult(true);
            } else {
                String backup = CommonConfig.getWorksPath() + realInfo.mp3worksName;
                try {
                    FileUtil.copyFile(new File(backup), file);// copy to export dir
                    sendRealFile();
                    exportListener.onExportResult(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    exportListener.onExportResult(false);
                }
            }

        }
    }

    private void sendRealFile() {
        // Reads the stored row by id, so the name used is whatever was last saved for this item,
        // not the field of the in-memory realInfo.
        RealInfo realInfo1 = RealManager.instance(mContext).queryRealById(realInfo.id);
        if (this.mExportType == ExportType.RealCardType) { //sava card
            saveCard(realInfo1.mp3worksName);
        } else if (this.mExportType == ExportType.RealToQQ) { //send to qq
            sendToQQ(CommonConfig.getWorksPath() + realInfo1.mp3worksName);
        } else if (this.mExportType == ExportType.RealToWX) { //send wx
            // The last 4 characters are cut as the extension, so "voice.mp3" gives the description
            // "voice".
            String desc = realInfo1.mp3worksName.substring(0, realInfo1.mp3worksName.length() - 4);
            sendToWX(CommonConfig.getWorksPath() + realInfo1.mp3worksName, desc);
        } else if (this.mExportType == ExportType.RealToUStorage) {
            sendToUStorage();
        } else if (this.mExportType == ExportType.RealToOther) {
            sendToOther(CommonConfig.getWorksPath() + realInfo1.mp3worksName);
        } else if (this.mExportType == ExportType.RealVideoType) {//视频
            this.exportToMP4(null, realInfo1.mp3worksName, "video");
        } else if (this.mExportType == ExportType.RealAlbumType) {//视频相册
            this.exportToMP4(null, realInfo1.mp3worksName, "album");
        }
    }

    /**
     * 发送到其他封装
     *
     * @param filePath 文件路径
     */
    private void sendToOther(String filePath) {

        Uri uri = null;
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intentOther = new Intent();
        intentOther.setAction(Intent.ACTION_SEND);
        intentOther.setType("audio/*");
        // Read permission on the content URI is granted to whichever app the user picks in the
        // chooser.
        intentOther.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentOther.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooserIntent = Intent.createChooser(intentOther, "分享到:");
        mContext.startActivity(chooserIntent);
    }

    /**
     * Opens the U-storage screen without putting the item into the intent.
     */
    private void sendToUStorage() {
        Intent intent = new Intent(mContext, ExportUStorageActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Runs on a new thread and calls uploadListener on it. The export_us_result template is filled
     * with the result, the user id and the file's address: realInfo.resulturl for real items,
     * mixPcmFileName for conversion items, ossMp3Url for the rest. Only HTTP 200 with JSON code 1
     * counts as success; any other status or code, or any exception, including a body that is not
     * JSON, reports false.
     */
    public void sendResultToService(final String result, final UploadListener uploadListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Export types other than the two U-storage ones leave this path empty when it
                    // is passed to ServerSetting.url.
                    String url = "";
                    if (mExportType == ExportType.RealToUStorage) {
                        url = String.format(mContext.getString(R.string.export_us_result), result, UserBizInfo.instance(mContext).userid, realInfo.resulturl);
                    } else if (mExportType == ExportType.ExportToUStorage) {
                        if (mTTSData.rawPcmFileName.equals("格式转化")) {
                            url = String.format(mContext.getString(R.string.export_us_result), result, UserBizInfo.instance(mContext).userid, mTTSData.mixPcmFileName);
                        } else {
                            url = String.format(mContext.getString(R.string.export_us_result), result, UserBizInfo.instance(mContext).userid, mTTSData.ossMp3Url);
                        }
                    }
                    URL weatherUrl = new URL(ServerSetting.url(url));
                    HttpURLConnection con = (HttpURLConnection) weatherUrl.openConnection();
                    try {
                        con.setRequestMethod("GET");
                        // Only the connect timeout is set, so the 10000 ms limit does not cover
                        // reading the response.
                        con.setConnectTimeout(10000);//设置连接时间
                        if (con.getResponseCode() == 200) {
                            InputStream in = con.getInputStream();
                            String line = null;
                            StringBuilder sb = new StringBuilder();
                            try (BufferedReader bufr = new BufferedReader(new InputStreamReader(in))) {
                                while ((line = bufr.readLine()) != null) {
                                    sb.append(line);
                                }
                            }
                            String json = sb + "";
                            JSONObject jObj = new JSONObject(json);
                            int code = jObj.getInt("code");
                            if (1 == code) {
                                uploadListener.onUploadResult(true);
                            } else {
                                uploadListener.onUploadResult(false);
                            }
                        } else {
                            uploadListener.onUploadResult(false);
                        }
                    } finally {
                        // disconnect sits in finally, so the connection is released even when
                        // parsing throws; the outer catch still reports failure.
                        con.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadListener.onUploadResult(false);
                }
            }
        }).

                start();
    }

    /**
     * 发送到微信
     *
     * @param mp3Path     mp3
     * @param description 描述
     */
    private void sendToWX(String mp3Path, String description) {
        // Above API 30, an explicit ACTION_SEND goes to WeChat's share activity with a content
        // URI. Older versions build a WeChat open SDK file message and send it to a chat session.
        if (Build.VERSION.SDK_INT > 30) {
            File file = new File(mp3Path);

            Intent mainIntent = new Intent(Intent.ACTION_SEND);
            mainIntent.setType("audio/mpeg");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            mainIntent.setComponent(comp);
            mContext.startActivity(mainIntent);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");

            WXFileObject fileObj = new WXFileObject();

            fileObj.setFilePath(mp3Path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = description;
            msg.mediaObject = fileObj;
            msg.mediaTagName = description;
            msg.title = description;
            // Repairs a title that ends in "mp3" without a dot: "songmp3" becomes "song.mp3", and
            // "song.mp3" stays as it is.
            if (!msg.title.endsWith(".mp3") && msg.title.endsWith("mp3")) {
                msg.title = description.substring(0, description.length() - 3) + ".mp3";
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction string carries the current time in milliseconds, so each request
            // gets its own id.
            req.transaction = "file" + System.currentTimeMillis();
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;

            // When sendReq returns false, a dialog offers a help page; the caller has still been
            // told the export succeeded.
            if (!api.sendReq(req)) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext, R.style.DialogStyle);
                builder1.setTitle("微信导出失败");
                builder1.setMessage("导出文件过大，需要直接从微信应用里面导出，是否查看导出教程?");
                builder1.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://www.help-center.example/app/android/help/zh_hans/export_help.html?app=yyhczs");
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            }
                        });
                builder1.setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                builder1.show();
            }
        }
    }

    //发送到QQ
    private void sendToQQ(String mp3Path) {
        // Targets QQ's entry activity by explicit component. Any failure to start it, such as
        // ActivityNotFoundException when QQ is absent, is only logged, and callers still report
        // success.
        try {
            File file = new File(mp3Path);
            Intent mainIntent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= 24) {
                mainIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));
            } else {
                mainIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            mainIntent.setType("audio/*");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.addCategory("android.intent.category.DEFAULT");
            mainIntent.setPackage("com.tencent.mobileqq");
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            mainIntent.setComponent(comp);
            mContext.startActivity(mainIntent);
        } catch (Exception ex) {
            Logging.e(TAG, "Sent to qq exception: " + ex.getMessage());
        }
    }

    //上传mp3
    private void uploadToService(final OnCallBackTwoResult result) {
        // Uploads only when no OSS URL is stored; an item that already has one counts as success
        // without another upload. saveToCard runs first, so the upload always reads a local MP3 at
        // the works path.
        if (mTTSData.ossMp3Url == null || mTTSData.ossMp3Url.length() == 0) {
            saveToCard(new OnCallBackTwoResult() {
                @Override
                public void onSuccess() {
                    uploadMp3Data(mTTSData, "audio", mTTSData.getMp3worksPath(), true, result, mContext);
                }

                @Override
                public void onError(String errorCode) {
                    result.onError(errorCode);
                }
            });
        } else {
            result.onSuccess();
        }
    }

    private void saveSDCard(OnCallBackTwoResult callBack) {
        saveToCard(callBack);
        //保存到本地
    }

    /**
     * Three paths: an existing works MP3 that passes the size check goes straight to saveFile; a
     * "tools" source is converted from rawPcmFileName with ffmpeg and copied to the tools folder;
     * any other source is encoded into the temp file with mp3Encode, named, copied into the works
     * folder and passed to saveFile.
     */
    private void saveToCard(final OnCallBackTwoResult callBack) {
        if (mTTSData.mp3worksName != null && !mTTSData.mp3worksName.isEmpty() && FileManager.checkFileExist(mTTSData.getMp3worksPath())) {
            if (mTTSData.type != 5) {
                long mp3FileSize = FileUtil.getFileSize(mContext, mTTSData.getMp3worksPath());
                long pcmFileSize;
                if (mTTSData.mixPcmFileName != null) {
                    pcmFileSize = FileUtil.getFileSize(mContext, mTTSData.mixPcmFileName);
                } else {
                    pcmFileSize = FileUtil.getFileSize(mContext, mTTSData.rawPcmFileName);
                }
                // The size check, worked through: a 1,500,000-byte PCM gives a threshold of
                // 100,000, so an 80,000-byte MP3 is deleted and encoded again. Integer division
                // means a PCM under 15 bytes never fails the check.
                if ((pcmFileSize / 15) > mp3FileSize) {//mp3小于pcm的1/15，视为损坏
                    FileUtil.delFile(mTTSData.getMp3worksPath());
                    // Once the file is deleted, the retry fails the existence check and
                    // re-encodes. Type 5 items skip the check entirely.
                    saveToCard(callBack);
                    return;
                }
            }
            // A work saved with its MP3 (as the editor saves it) goes to the export folder too.
            saveFile(callBack, mTTSData.mp3worksName, mTTSData.getMp3worksPath());
        } else {
            // from must be non-null here, since equals is called on it; export and realExport
            // always set it.
            if (from.equals("tools")) {
                String todir = CommonConfig.getExportToolsPath() + mTTSData.mp3worksName;
                String backupdir = CommonConfig.getWorksPath();
                File backDir = new File(backupdir);
                if (!backDir.exists()) {
                    backDir.mkdirs();
                }
                // The existing works MP3, if any, is copied into the tools folder once. A copy
                // failure is only printed, and conversion continues.
                File backFile = new File(todir);
                if (!backFile.exists()) {
                    try {
                        FileUtil.copyFile(new File(mTTSData.getMp3worksPath()), backFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // ffmpeg converts the raw PCM into the works path. Result code 0 counts as
                // success; any other code reports "-1" and shows a retry tip.
                FfmpgeCMD.pcmToMp3(mTTSData.rawPcmFileName, mTTSData.getMp3worksPath(), new FfmpgeCMD.CMDCallback() {
                    @Override
                    public void cmdResult(int resultCode, String error) {
                        if (resultCode == 0) {
                            String to;
                            // Conversion items keep their own extension, taken from lrcFileName;
                            // other items get ".mp3". Both are named after the title. A failure of
                            // this copy is only printed, and success is still reported.
                            if (mTTSData.rawPcmFileName.equals("格式转化")) {
                                to = CommonConfig.getExportToolsPath() + mTTSData.title + "." + mTTSData.lrcFileName;
                            } else {
                                to = CommonConfig.getExportToolsPath() + mTTSData.title + ".mp3";
                            }
                            try {
                                FileUtil.copyFile(new File(mTTSData.getMp3worksPath()), new File(to));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            callBack.onSuccess();
                        } else {
                            callBack.onError("-1");
                            DialogHelper.showTipsDialogOneBtn(mContext, null, "导出失败，请重试!");
                        }
                    }

                    @Override
                    public void cmdProgress(int progress) {
                    }
                });
            } else {
                // getTmpMp3Path takes no item, so whatever an earlier encode left at that path is
                // removed before mp3Encode writes to it.
                File file = new File(getTmpMp3Path());
                if (file.exists()) {
                    file.delete();
                }
                mp3Encode(mTTSData, new OnCallBackTwoResult() {
                    @Override
                    public void onSuccess() {
                        // Name priority: the stored mp3worksName (with the extension repaired),
                        // then title plus ".mp3", then a timestamp name. The title and timestamp
                        // names are written back here; saveFile stores whichever name was chosen.
                        String mp3name = String.format("%s.mp3", TimestampUtil.getCurrentTimeLableByBiz());
                        if (mTTSData.mp3worksName != null) {
                            mp3name = mTTSData.mp3worksName;
                            if (!mTTSData.mp3worksName.endsWith(".mp3") && mTTSData.mp3worksName.endsWith("mp3")) {
                                mp3name = mTTSData.mp3worksName.substring(0, mTTSData.mp3worksName.length() - 3) + ".mp3";
                            }
                        } else if (mTTSData.title != null && !mTTSData.title.isEmpty()) {
                            mp3name = String.format("%s.mp3", mTTSData.title);
                            mTTSData.mp3worksName = mp3name;
                        } else {
                            mTTSData.mp3worksName = mp3name;
                        }
                        // The works folder is created if missing, because copyFile writes the
                        // named MP3 into it next.
                        String dir = CommonConfig.getWorksPath();
                        File w = new File(dir);
                        if (!w.exists()) {
                            w.mkdirs();
                        }
                        String todir = dir + mp3name;

                        // If the copy fails, the exception is sent to analytics, failure is
                        // reported, the encoding dialog is closed only while its activity is
                        // alive, and a tip offers contact or rename.
                        try {
                            FileUtil.copyFile(file, new File(todir));
                            saveFile(callBack, mp3name, todir);
                        } catch (IOException e) {
                            e.printStackTrace();
                            UmengUtil.event(mContext, "export_error", "exception= " + e.getMessage() + ";;;" + e.getCause());
                            callBack.onError("-1");
                            if (encodingDialog.isShowing() && !((Activity) mContext).isDestroyed()) {
                                encodingDialog.dismiss();
                            }
                            CommonUtils.showTip((Activity) mContext, "可能由于文件名不合规导致文件导出失败,请点击重命名,反复失败请联系客服", "联系客服", "重命名", new OnItemsClickListener() {
                                @Override
                                public void onItemsClick(int position) {
                                    // Position 0 opens AddGroupActivity. Any other position
                                    // renames: the title is reset to the item's time with special
                                    // characters removed, then an item whose uploadId is 0 gets an
                                    // inline title dialog that saves and posts two refresh events,
                                    // while uploaded items open RemarkActivity.
                                    if (position == 0) {
                                        mContext.startActivity(new Intent(mContext, AddGroupActivity.class));
                                    } else {
                                        mTTSData.title = "" + StringUtil.deleteSpecialChar(mTTSData.time);
                                        if (mTTSData.uploadId == 0) {
                                            DialogHelper.showInputTitleDialog(mContext, mTTSData, new DialogHelper.OnDialogClickListener() {
                                                @Override
                                                public void onYes() {
                                                    TTSDataManager.instance(mContext).updateTTSData(mTTSData);
                                                    RxBus.get().post("refresh", new RefreshEvent("export"));
                                                    RxBus.get().post("refresh", new RefreshEvent("export2"));
                                                }

                                                @Override
                                                public void onNo() {

                                                }
                                            });
                                        } else {
                                            Intent intent = new Intent(mContext, RemarkActivity.class);
                                            intent.putExtra("data", mTTSData);
                                            mContext.startActivity(intent);
                                            RxBus.get().post("refresh", new RefreshEvent("export2"));
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        callBack.onError(errorCode);
                    }
                });
            }
        }
    }


    /**
     * Runs after a fresh encode, or for an MP3 already in the works folder. When the size check
     * passes, it copies the works file into the MP3 export directory, stores the final name, calls
     * back, and posts a "data" refresh event carrying the item.
     */
    private void saveFile(OnCallBackTwoResult callBack, String mp3name, String todir) {
        // The same 1/15 size check runs here, because the fresh-encode path reaches this method
        // without it. A failed check deletes the works MP3 and starts saveToCard over, which
        // re-encodes.
        if (mTTSData.type != 5) {
            long mp3FileSize = FileUtil.getFileSize(mContext, mTTSData.getMp3worksPath());
            long pcmFileSize;
            if (mTTSData.mixPcmFileName != null) {
                pcmFileSize = FileUtil.getFileSize(mContext, mTTSData.mixPcmFileName);
            } else {
                pcmFileSize = FileUtil.getFileSize(mContext, mTTSData.rawPcmFileName);
            }
            if ((pcmFileSize / 15) > mp3FileSize) {//mp3小于pcm的1/15，视为损坏
                FileUtil.delFile(mTTSData.getMp3worksPath());
                saveToCard(callBack);
                return;
            }
        }
        //导出目录
        String desc = CommonConfig.getExportMp3Path() + mp3name;
        // A failed copy into the export folder is only printed; the name is still stored and
        // success is still reported.
        try {
            FileUtil.copyFile(new File(todir), new File(desc));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Storing the name lets a later saveToCard find the works MP3 and skip encoding.
        mTTSData.mp3worksName = mp3name;
        TTSDataManager.instance(mContext).updateTTSData(mTTSData);
        callBack.onSuccess();
        // The "data" refresh is posted after the callback and carries the updated item, so
        // listeners see the final mp3worksName.
        RefreshEvent event = new RefreshEvent("data");
        event.setData(mTTSData);
        RxBus.get().post("refresh", event);
    }

    private void sendfile() {
        saveToCard(new OnCallBackTwoResult() {
            @Override
            public void onSuccess() {
                File file = new File(mTTSData.getMp3worksPath());
                Intent it = new Intent(Intent.ACTION_SEND);
                it.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file)
                        : Uri.fromFile(file));
                it.setType("audio/mpeg");
                mContext.startActivity(Intent.createChooser(it, mContext.getString(R.string.ExportMp3File)));
            }

            @Override
            public void onError(String errorCode) {
            }
        });
    }

    //导出到存储卡、视频或相册
    private void sendCard(final ExportListener exportListener, final String type) {
        // Card reports success itself; album and video leave reporting to exportToMP4. Any other
        // type string reports nothing.
        saveToCard(new OnCallBackTwoResult() {
            @Override
            public void onSuccess() {

                if (type.equals("card")) {
                    saveCard(mTTSData.mp3worksName);
                    exportListener.onExportResult(true);
                } else if (type.equals("album")) {
                    exportToMP4(exportListener, mTTSData.mp3worksName, "album");
                } else if (type.equals("video")) {
                    exportToMP4(exportListener, mTTSData.mp3worksName, "video");
                }
            }

            @Override
            public void onError(String errorCode) {
                exportListener.onExportResult(false);
            }
        });
    }

    /**
     * Asks the media scanner to index both the works path and the tools path, so the file becomes
     * visible to other apps. It then shows a location dialog with a help-page button; the dialog
     * appears only while the activity is alive, because showing it on a finished activity throws
     * BadTokenException.
     */
    private void saveCard(String mp3name) {
        String dir = String.format("/%s/%s", CommonConfig.getWorksPath(), mp3name);
        MediaUtils.updateMedia(mContext, dir);
        String dir2 = String.format("/%s/%s", CommonConfig.getExportToolsPath(), mp3name);
        MediaUtils.updateMedia(mContext, dir2);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("文件位置");
        if (from.equals("tools")) {
            builder.setMessage(String.format("存储卡/PeiyinTools/语音合成助手/%s", mp3name));
        } else {
            builder.setMessage(String.format("存储卡/0_培音/texttospeech/%s", mp3name));
        }
        builder.setPositiveButton("查看导出教程",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://www.help-center.example/app/android/help/zh_hans/export_help.html?app=peiyinapp");
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                });
        builder.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        if (mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            builder.show();
        }
    }

    /** From Android 10 the album's row takes the MP4's bytes through its Uri, not its path. */
    private void copyToAlbum(Uri uri, File file) {
        // Does nothing below Android 10 or when the MediaStore insert returned null. A copy
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
            try (InputStream in = new FileInputStream(file); OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
                android.os.FileUtils.copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The MP4 name comes from cutting the last 4 characters and trimming, so "hello .mp3" gives
     * "hello.mp4", in the tools folder or the MP3 export folder. An existing MP4 is reused without
     * encoding. The listener is null on the toolbox and real-voice paths, so every report checks
     * it.
     */
    private void exportToMP4(ExportListener exportListener, String mp3worksName, String type) {
        String mp4Path;
        String mp3Path;
        if (from.equals("tools")) {
            mp4Path = CommonConfig.getExportToolsPath() + mp3worksName.substring(0, mp3worksName.length() - 4).trim() + ".mp4";
            mp3Path = CommonConfig.getExportToolsPath() + mp3worksName;
        } else {
            mp4Path = CommonConfig.getExportMp3Path() + mp3worksName.substring(0, mp3worksName.length() - 4).trim() + ".mp4";
            mp3Path = CommonConfig.getExportMp3Path() + mp3worksName;
        }
        File file = new File(mp4Path);
        if (file.exists()) {
            // Album: a MediaStore video row is inserted from the file's values, the bytes are
            // copied into it, a scan is broadcast for the row URI and a toast is shown. Any other
            // type only shows the file's location.
            if (type.equals("album")) {
                long duration = NetMediaManager.getDuration(mp4Path);
                ContentResolver localContentResolver = mContext.getContentResolver();
                ContentValues localContentValues = CommonUtils.getVideoContentValues(mContext, file, System.currentTimeMillis(), duration);
                Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                copyToAlbum(localUri, file);
                mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
                ToastUtil.show(mContext, "MP4文件已添加到相册");
            } else {
                showMp4Url(mp3worksName);
            }
            if (exportListener != null) {
                exportListener.onExportResult(true);
            }
        } else {
            long duration = NetMediaManager.getDuration(mp3Path);
            // The wait estimate is a fifth of the audio's length in whole seconds: 300000 ms gives
            // 300 s and an estimate of 60, while 4500 ms gives 4 s, which the cast turns into 0.
            int textCount = (int) ((duration / 1000 * 0.2));
            String text = "视频处理中，预计需要" + Utils.formatChinaTime(textCount) + "，请稍候";
            mBufferDialog = DialogHelper.showWaitProgressbarDialog(mContext, text);
            // ffmpeg combines the MP3 with the images folder on external storage. onSuccess
            // receives the output path, which the album branch uses as the file to register.
            FfmpgeCMD.mp3ToMp4(Environment.getExternalStorageDirectory() + "/texttospeech_face", mp3Path, mp4Path, new BizCallBackListener() {
                @Override
                public void onSuccess(String resultData2) {
                    if (type.equals("album")) {
                        File file = new File(resultData2);
                        long duration = NetMediaManager.getDuration(resultData2);
                        ContentResolver localContentResolver = mContext.getContentResolver();
                        ContentValues localContentValues = CommonUtils.getVideoContentValues(mContext, file, System.currentTimeMillis(), duration);
                        Uri localUri = localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
                        copyToAlbum(localUri, file);
                        mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
                        ToastUtil.show(mContext, "MP4文件已添加到相册");
                    } else {
                        showMp4Url(mp3worksName);
                    }
                    if (mBufferDialog != null) {
                        mBufferDialog.dismiss();
                    }
                    if (exportListener != null) {
                        exportListener.onExportResult(true);
                    }
                }

                @Override
                public void onFailed(String errorCode) {
                    if (mBufferDialog != null) {
                        mBufferDialog.dismiss();
                    }
                    if (exportListener != null) {
                        exportListener.onExportResult(false);
                    }
                    // After the dialog is closed and failure reported, the error code text is
                    // shown as a toast.
                    ToastUtil.show(mContext, errorCode);
                }
            });
        }
    }

    /**
     * The MP4 name comes from replacing the last 4 characters of the MP3 name with ".mp4". As in
     * saveCard, the dialog appears only while the activity is neither finishing nor destroyed.
     */
    private void showMp4Url(String mp3worksName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("文件位置");
        builder.setMessage(String.format("存储卡/0_培音/texttospeech/%s", mp3worksName.substring(0, mp3worksName.length() - 4) + ".mp4"));
        builder.setPositiveButton("查看导出教程",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://www.help-center.example/app/android/help/zh_hans/export_help.html?app=texttospeech");
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                });
        builder.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        if (mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            builder.show();
        }
    }

}
