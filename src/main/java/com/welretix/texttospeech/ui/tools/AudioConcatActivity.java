/*
 * Builds a list of clips and pauses that the user reorders, then joins them into one audio file
 * for preview or export. Rows live in items, which is also handed to a MergeAdapter. The adapter
 * reports move and remove requests through onChange, clips arrive as RxBus "refresh" events in
 * onRefresh, and pauses are added in onClick. Joining runs two FfmpgeCMD steps in turn: a blank
 * file of the total length, then the merge onto it into savePath. Export then converts savePath to
 * PCM before showing CommonDialog, and the bus registration made in initView is undone in
 * onDestroy.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.bl.bizinterface.model.AudioInfo;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.welretix.texttospeech.ui.adapter.MergeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import toolkit.common.util.NameGenerator;

/**
 * Joins audio clips and pauses, in the order of the list, into one file: each row can be moved up
 * or down or removed, a pause row sets its length.
 */
public class AudioConcatActivity extends AudioBaseActivity implements MergeAdapter.OnChangeListener {
    LinearLayout mRootLl;
    TextView mTitleTv;
    ListView mMergeLv;
    TextView mEmptyTv;

    /**
     * Row order is join order; type 1 marks a clip and type 2 a pause. Durations are in
     * milliseconds, since merge divides their sum by 1000. The same list object goes to the
     * adapter, and every change here is followed by refreshList.
     */
    private final List<AudioInfo> items = new ArrayList<>();
    private MergeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_concat;
    }

    @Override
    protected void initView() {
        // Registered before any clip can be picked so that onRefresh receives the events;
        // onDestroy unregisters.
        RxBus.get().register(this);
        mTitleTv.setText("音频拼接");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        adapter = new MergeAdapter(this);
        adapter.setItems(items);
        adapter.setOnChangeListener(this);
        mMergeLv.setAdapter(adapter);
        // Shows the empty hint at start, when items has no rows yet.
        refreshList();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_audio_ll:
                // Only opens the picker; a clip row is added when an update_audio event reaches
                // onRefresh.
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_add_delay_ll:
                // A new pause row lasts 1000 ms, which is one second once merge divides by 1000.
                AudioInfo delay = new AudioInfo();
                delay.type = 2;
                delay.duration = 1000;
                items.add(delay);
                refreshList();
                break;
            case R.id.m_play_tv:
                // Preview needs only a login, while export also needs LoginManager.canExport and
                // otherwise shows ExportLimitDialog instead of merging.
                if (checkLogin()) {
                    merge(true);
                }
                break;
            case R.id.m_export_tv:
                // Stops any running preview before a new join writes a new file.
                stopPlayer();
                if (checkLogin()) {
                    if (LoginManager.getInstance(this).canExport()) {
                        merge(false);
                    } else {
                        new ExportLimitDialog(this).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns true at once for a logged-in account. Otherwise it shows a dialog whose confirm
     * button opens login and returns false, so the click goes no further.
     */
    private boolean checkLogin() {
        if (AccountManager.getInstance(this).isLogin()) {
            return true;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                CommonUtils.goToLogin(AudioConcatActivity.this);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        return false;
    }

    /**
     * Lays every clip, after the clips and pauses before it, over silence as long as all of them,
     * then plays the result or hands it on to export.
     */
    private void merge(final boolean listen) {
        // Sums every row, pauses included, and notes whether any row is a clip. For example, a
        // 2500 ms clip, a 1000 ms pause and a 1500 ms clip give total 5000, which is passed below
        // as "5.0".
        int total = 0;
        boolean hasClip = false;
        for (AudioInfo item : items) {
            total += item.duration;
            hasClip |= item.type == 1;
        }
        // An empty list, or one holding only pauses, stops here before the loading dialog is
        // shown, so nothing needs dismissing.
        if (!hasClip) {
            showToast("请添加音频文件！");
            return;
        }
        showLoading("处理中...");
        final String dir = StoragePaths.getRootDir();
        // The blank file and savePath both get fresh generated names in the storage root, so each
        // join writes new files rather than overwriting the last.
        final String blank = dir + NameGenerator.generateName() + ".mp3";
        savePath = dir + NameGenerator.generateName() + ".mp3";
        // The merge starts only from this callback and only on SUCCESS, because it needs the blank
        // file; a failure at either step ends in failed.
        FfmpgeCMD.generateBlackAudio(String.valueOf(total / 1000.0), blank, new Step() {
            @Override
            public void cmdResult(int result, String errMsg) {
                if (result != FfmpgeCMD.SUCCESS) {
                    failed();
                    return;
                }
                FfmpgeCMD.mergeAudios(blank, items, dir, savePath, new Step() {
                    @Override
                    public void cmdResult(int result, String errMsg) {
                        if (result != FfmpgeCMD.SUCCESS) {
                            failed();
                        } else if (listen) {
                            dismissLoading();
                            exportAudio(savePath);
                        } else {
                            toExport();
                        }
                    }
                });
            }
        });
    }

    private void failed() {
        dismissLoading();
        showToast("拼接失败");
    }

    private void toExport() {
        // The PCM target has one fixed name in the root, so every export replaces the previous
        // temp.pcm.
        final String pcmPath = StoragePaths.getRootDir() + "temp.pcm";
        AudioConverter.convertPcm(savePath, pcmPath, new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(int code, String message) {
                // Code 0 means the conversion succeeded. The item points at the PCM file for both
                // paths and is titled after the first clip. The loading dialog is closed in either
                // branch.
                if (code == 0) {
                    AudioItem item = new AudioItem();
                    item.local = true;
                    item.filePath = pcmPath;
                    item.localPath = pcmPath;
                    item.title = firstTitle();
                    item.description = getString(R.string.app_name) + "-专业配音服务软件";
                    item.fileName = item.title + ".mp3";
                    item.label = "音频拼接";
                    CommonDialog.show(AudioConcatActivity.this, item);
                } else {
                    showToast("拼接失败");
                }
                dismissLoading();
            }
        });
    }

    /**
     * Returns the title of the first clip row, skipping pauses, or an empty string if there is
     * none; merge only reaches export when a clip exists.
     */
    private String firstTitle() {
        for (AudioInfo item : items) {
            if (item.type == 1) {
                return String.valueOf(item.title);
            }
        }
        return "";
    }

    @Override
    public void onChange(int position, int type) {
        // Type 1 swaps the row with the one above and type 2 with the one below, and neither moves
        // past the list's ends; type 3 removes the row. For example, with three rows, type 2 at
        // position 2 changes nothing but still refreshes.
        if (type == 1 && position > 0) {
            Collections.swap(items, position, position - 1);
        } else if (type == 2 && position < items.size() - 1) {
            Collections.swap(items, position, position + 1);
        } else if (type == 3) {
            items.remove(position);
        }
        refreshList();
    }

    @Override
    public void onDelay() {
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        if ("update_audio".equals(event.tag)) {
            Mp3Info info = event.getMp3Info();
            AudioInfo clip = new AudioInfo();
            clip.type = 1;
            clip.title = info.getTitle();
            clip.anchorname = info.getArtist();
            clip.bgmname = "无";
            clip.bgmurl = info.getUrl();
            clip.duration = info.getDuration();
            items.add(clip);
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters after the base cleanup, which also releases the preview player.
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /** A step of the merge; only its result counts. */
    private abstract static class Step implements FfmpgeCMD.CMDCallback {
        @Override
        public void cmdProgress(int progress) {
        }
    }
}
