package com.welretix.texttospeech.export;

import android.content.Context;

import com.welretix.texttospeech.bl.bizinterface.BizCloudRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage.ExportType;
import com.welretix.texttospeech.bl.exportshare.ExportVoiceDataManage;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The export screens' entry to exporting: it binds the item the screen shows and hands each
 * export to ExportVoiceDataManage, which charges for an unpaid work (coins, VIP or a payment)
 * before it writes or sends the file. A saved work is exported from its stored record; an item
 * that was never saved (from the audio tools) from what the item itself holds.
 */
public class ExportManager {

    public interface ExportCallback {
        /** The item after it was paid for. */
        void onComplete(AudioItem data);

        void onResult(boolean result);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    private static ExportManager mInstance;
    Context context;
    AudioItem audioItem;

    private ExportManager(Context context) {
        this.context = context;
    }

    /** One instance; each call hands it the caller's Activity, which the export dialogs need. */
    public static synchronized ExportManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExportManager(context);
        } else {
            mInstance.context = context;
        }
        return mInstance;
    }

    /** Binds the item and prices it: free for a VIP item or a paid one. */
    public void bind(AudioItem item) {
        audioItem = item;
        TTSData data = toTTSData(context, item);
        data.isVip = data.isVip || item.vip;
        ExportVoiceDataManage.instance(context).initTTSData(data);
    }

    public void exportBySource(String source, ExportType type, final ExportCallback callback) {
        ExportVoiceDataManage.instance(context).export(source, type, new ExportVoiceDataManage.ExportListener() {
            @Override
            public void onExportResult(boolean result) {
                // The audio tools' files are not works.
                if (result && !"tools".equals(source)) {
                    record(toTTSData(context, audioItem));
                }
                callback.onResult(result);
            }

            @Override
            public void onConsumeSuccess(TTSData data) {
                audioItem.payed = data.mp3Purchased;
                audioItem.fee = data.fee;
                callback.onComplete(audioItem);
            }
        });
    }

    public void exportRealInfo(RealInfo realInfo, ExportType type, final ExportCallback callback) {
        ExportVoiceDataManage.instance(context).realExport(realInfo, type, new ExportVoiceDataManage.ExportListener() {
            @Override
            public void onExportResult(boolean result) {
                callback.onResult(result);
            }

            @Override
            public void onConsumeSuccess(TTSData data) {
                callback.onComplete(audioItem);
            }
        });
    }

    /**
     * Records an exported work with ExportRecorder, which knows it by its cloud id, so the
     * collections can take it; a work not yet in the user's cloud is added there first (2001).
     */
    private void record(final TTSData data) {
        final Context app = context.getApplicationContext();
        if (data.uploadId == 0) {
            new BizCloudRequest(app).addCloud(data, new BizCallBackListener() {
                @Override
                public void onSuccess(String reply) {
                    try {
                        data.uploadId = new JSONObject(reply).getInt("id");
                    } catch (JSONException e) {
                        return;
                    }
                    TTSDataManager.instance(app).updateTTSData(data);
                    record(data);
                }

                @Override
                public void onFailed(String error) {
                }
            });
            return;
        }
        AudioItem item = toAudioItem(data);
        item.isLocal = false;
        item.id = item.audioId = data.uploadId;
        item.userId = AccountManager.getInstance(app).userId;
        ExportRecorder.getInstance(app).start(item);
    }

    /** Sends the exported file's address to the U-disk that showed the scanned code. */
    public void exportToUStorage(String code, final BooleanCallback callback) {
        ExportVoiceDataManage.instance(context).sendResultToService(code, new ExportVoiceDataManage.UploadListener() {
            @Override
            public void onUploadResult(boolean result) {
                callback.onResult(result);
            }
        });
    }

    /** The item the export and pay screens show for a work. */
    public static AudioItem toAudioItem(TTSData data) {
        AudioItem item = new AudioItem();
        item.isLocal = true;
        item.id = data.ID;
        item.worksId = data.uploadId;
        item.iconUrl = data.iconurl;
        item.type = data.type;
        item.title = data.title;
        item.desc = data.desc;
        item.text = data.text;
        item.textLength = data.textLength;
        item.voiceName = data.voiceName;
        item.anchorName = data.voiceName;
        item.anchorId = data.anchorid;
        item.anchorType = String.valueOf(data.textLength);
        item.vip = data.isVip;
        item.payed = data.mp3Purchased;
        item.fee = data.fee;
        item.price = data.coins;
        item.time = data.time;
        item.duration = data.duration;
        item.fileName = data.mp3worksName;
        item.format = data.lrcFileName;
        item.path = data.rawPcmFileName;
        item.savePath = data.mixPcmFileName;
        item.localPath = data.mp3worksName == null ? null : data.getMp3worksPath();
        item.cachePath = data.mixPcmFileName != null && !data.mixPcmFileName.isEmpty() ? data.mixPcmFileName : data.rawPcmFileName;
        item.url = data.ossMp3Url;
        item.lrcUrl = data.ossLrcUrl;
        return item;
    }

    /** The stored record of a work on the phone, else the record that the item itself makes. */
    public static TTSData toTTSData(Context context, AudioItem item) {
        TTSData data = item.isLocal && item.id != 0 ? TTSDataManager.instance(context).queryTTSDataById(String.valueOf(item.id)) : null;
        return data != null ? data : toTTSData(item);
    }

    /**
     * The record of an item that is not saved on the phone (a cloud work, or a file of the audio
     * tools). A tools item is a finished file: a PCM one is
     * encoded like a work, any other is exported as it is (the "格式转化" mark, with its extension).
     */
    public static TTSData toTTSData(AudioItem item) {
        TTSData data = new TTSData();
        data.ID = item.id;
        data.uploadId = item.worksId == null ? 0 : item.worksId;
        data.iconurl = item.iconUrl;
        data.type = item.type;
        data.title = item.title != null ? item.title : item.name;
        data.desc = item.description != null ? item.description : item.desc;
        data.text = item.text;
        data.textLength = item.textLength;
        data.voiceName = item.voiceName;
        data.anchorid = item.anchorId;
        data.isVip = item.vip;
        data.mp3Purchased = item.payed;
        data.fee = item.fee;
        data.coins = item.price;
        data.time = item.time;
        data.duration = item.duration;
        data.mp3worksName = item.fileName;
        data.ossMp3Url = item.url;
        data.ossLrcUrl = item.lrcUrl;
        String file = item.filePath != null ? item.filePath : item.localPath;
        if (item.path != null) {
            data.rawPcmFileName = item.path;
            data.mixPcmFileName = item.savePath;
            data.lrcFileName = item.format;
        } else if (item.pcm) {
            data.rawPcmFileName = file;
        } else {
            data.rawPcmFileName = "格式转化";
            data.mixPcmFileName = file;
            data.lrcFileName = item.format != null ? item.format : "mp3";
        }
        return data;
    }
}
