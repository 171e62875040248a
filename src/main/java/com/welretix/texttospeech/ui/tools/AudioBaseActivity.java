package com.welretix.texttospeech.ui.tools;

import android.media.MediaPlayer;

import com.dmcbig.mediapicker.entity.Media;
import com.my.utils.ToastUtil;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base of the audio tool screens: the paths a tool works on, its loading dialog, and the preview
 * player that plays a result before it is exported.
 */
public abstract class AudioBaseActivity extends BaseActivity {
    /** The chosen source and the files made from it. */
    protected String audioPath;
    protected String audioUrl;
    protected String outputPath;
    protected String savePath;
    protected String bgWavPath;
    protected boolean bgWavConverted;
    protected boolean ftWavConverted;
    /** A result is there for the current source, so export needs no new run. */
    protected boolean audioChanged;
    protected boolean cutFinished;
    protected boolean converting;
    protected ArrayList<Media> selectedMedia;

    private MediaPlayer player;

    public void showLoading(String msg) {
        showProgress(msg);
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void hideProgress() {
        dismissProgress();
    }

    protected void finishConvert() {
        converting = false;
        dismissProgress();
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /** Plays a result to listen to. */
    protected void exportAudio(String path) {
        stopPlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            showToast("播放失败");
            stopPlayer();
        }
    }

    protected void exportWithPath(String path) {
        exportAudio(path);
    }

    /** Stops the preview before an export. */
    protected void checkExport() {
        stopPlayer();
    }

    protected void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }
}
