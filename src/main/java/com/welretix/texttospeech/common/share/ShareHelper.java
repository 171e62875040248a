package com.welretix.texttospeech.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welretix.texttospeech.bl.coin.CoinConsumeListener;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.db.KeychainManage;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage.ExportType;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.lib.share.ShareCallback;
import com.welretix.texttospeech.player.util.ExportCallback;

import java.util.Random;

/**
 * Shares links and files through Android's share chooser. The platform the user tapped (WeChat,
 * QQ, ...) goes with the content as the "share_media" hint.
 */
public class ShareHelper {
    /** The type exported files are shared with. */
    public static final String MIME_TYPE = "audio/*";
    /** The characters of a file name made up for an export that has none. */
    public static final String ALPHANUMERIC_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /** The kinds of spending that coins are charged under (CoinManager's consume types). */
    public static final String SHARE_TYPE = CoinManager.BUY_MUSIC;
    public static final String EXPORT_DESC = CoinManager.EXPORT_SHARE;
    public static final String DEFAULT_DESC = CoinManager.EXPORT_FILE;

    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    /** The helper for the signed-in account, for its coin balance. */
    public static ShareHelper getAccount(Context context) {
        return getInstance(context);
    }

    /** The account's coin balance as this device last knew it. */
    public String getCoinBalance() {
        return String.valueOf(KeychainManage.instance(context).getLocalCoinCount());
    }

    /** Shares a link with its caption. */
    public void shareUrl(String url, SHARE_MEDIA platform, String caption) {
        send(platform, caption, caption + "\n" + url);
    }

    /** Shares a web page as a card: its title, its description and its address. */
    public void shareWeb(SHARE_MEDIA platform, String url, String title, String description) {
        send(platform, title, description + "\n" + url);
    }

    private void send(SHARE_MEDIA platform, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra("share_media", platform.name());
        Intent chooser = Intent.createChooser(send, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Brings the coin balance up to date before a charge. */
    public void share() {
        CoinManager.instance(context).getCoinCount();
    }

    /**
     * Charges coins for an unlock. Short of coins, the user is sent to buy them and the callback
     * hears of the failure.
     */
    public void requestUnlock(TTSData data, int coins, String desc, String type, final UnlockCallback callback) {
        CoinManager.instance(context).cosume(data, coins, desc, type, new CoinConsumeListener() {
            @Override
            public void onCoinConsumeSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onCoinConsumeFail() {
                callback.onFailure();
            }
        });
    }

    /**
     * Exports a work to the phone under the given file name (one made of the given characters
     * when it has none); the export charges for the work unless it is paid or the user a member.
     */
    public void export(AudioItem item, int position, String fileName, String chars, final ExportCallback callback) {
        if (fileName == null || fileName.isEmpty()) {
            StringBuilder name = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 8; i++) {
                name.append(chars.charAt(random.nextInt(chars.length())));
            }
            fileName = name.toString();
        }
        item.fileName = fileName + ".mp3";
        LoginManager.getInstance(context).syncAudio(item);
        ExportManager.getInstance(context).bind(item);
        ExportManager.getInstance(context).exportBySource("tts", ExportType.ExportCardType, new ExportManager.ExportCallback() {
            @Override
            public void onComplete(AudioItem data) {
            }

            @Override
            public void onResult(boolean result) {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Charges a work's price in coins before it is shared or exported; a work that costs nothing
     * is ready at once. Short of coins, the user is sent to pay and the share is cancelled.
     */
    public void share(AudioItem item, int coins, String title, String type, final ShareCallback callback) {
        if (coins <= 0) {
            callback.onReady();
            return;
        }
        CoinManager.instance(context).cosume(ExportManager.toTTSData(context, item), coins, title, type, new CoinConsumeListener() {
            @Override
            public void onCoinConsumeSuccess() {
                callback.onReady();
            }

            @Override
            public void onCoinConsumeFail() {
                callback.onCancel();
            }
        });
    }
}
