/*
 * An activity that takes one chosen audio track, lets the user pick a target format from a grid,
 * and exports a converted copy into app storage. The track arrives through RxBus events tagged
 * "refresh", which onRefresh turns into audioPath and the visible media panel. The export button
 * checks login and the export allowance before startConvert runs the conversion and shows the
 * result dialog. The bus registration in initView is paired with the unregistration in onDestroy.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.UrlDownloader;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.DurationUtils;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.ui.adapter.AudioTypeAdapter;
import com.my.widget.CircleImageView;
import com.my.widget.GridViewForScrollView;

import java.io.File;

import toolkit.common.util.NameGenerator;
import toolkit.common.util.text.FormatChecker;

public class AudioFormatActivity extends AudioBaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_format_gv)
    GridViewForScrollView mFormatGv;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;

    /**
     * Grid positions index straight into this array, so position 5 selects "flac"; its order must
     * match what the adapter shows.
     */
    private String[] formats = {"mp3", "wav", "mov", "aac", "m4a", "flac"};
    AudioTypeAdapter adapter;
    @BindView(R.id.m_anchor_iv)
    CircleImageView mAnchorIv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    /**
     * Starts as "mp3", the same value as index 0, so an export with no grid tap produces an mp3.
     */
    String format = "mp3";
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_format;
    }

    @Override
    protected void initView() {
        // Without this registration onRefresh never fires, so audioPath would never be set and
        // every export would stop at the empty-path toast.
        RxBus.get().register(this);
        mTitleTv.setText("格式转换");

        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // The media panel stays hidden and the add panel visible until an event supplies a track.
        mMediaRl.setVisibility(View.GONE);
        adapter = new AudioTypeAdapter(this);
        adapter.setData(formats);
        mFormatGv.setAdapter(adapter);
    }

    @OnItemClick(R.id.m_format_gv)
    public void OnItemsClick(int position) {
        // Tapping the cell that is already selected changes nothing; the position 0 branch stores
        // "mp3", which equals formats[0] anyway.
        if (adapter.getSelectedPosition() != position) {
            if (position == 0) {
                format = "mp3";
            } else {
                format = formats[position];
            }
            adapter.setSelectedPosition(position);
            // Redraws the grid so the highlight moves to the new cell.
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.m_export_tv, R.id.m_back_iv, R.id.m_change_tv, R.id.m_add_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_export_tv:
                // Three outcomes: logged in with allowance converts, logged in without allowance
                // shows the limit dialog, and not logged in asks the user to log in.
                if (AccountManager.getInstance(this).isLogin()) {
                    if (LoginManager.getInstance(this).canExport()) {
                        startConvert();
                    } else {
                        ExportLimitDialog limitDialog = new ExportLimitDialog(this);
                        limitDialog.show();
                    }
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            "温馨提示",
                            "您尚未登录，请先登录!",
                            "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioFormatActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            // Only the cancel path dismisses the dialog here; confirm just opens
                            // login.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.m_change_tv:
            case R.id.m_add_rl:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    private void startConvert() {
        // Guards against exporting before any track has been chosen.
        if (FormatChecker.isAudioPathEmpty(audioPath)) {
            showToast("请选择音频文件！");
            return;
        }
        // The chosen format appears only as the file extension, for example storage dir +
        // generated name + ".wav"; convertAudio receives just the two paths.
        outputPath = StoragePaths.getStorageDir()
                + NameGenerator.generateName() + "." + format;
        showLoading("处理中...");
        AudioConverter.convertAudio(audioPath, outputPath, new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onResult(int code, String msg) {
                // A code of 0 counts as success; any other code shows the failure toast.
                if (code == 0) {
                    AudioItem audioItem = new AudioItem();
                    audioItem.needConvert = true;
                    audioItem.fromConvert = true;
                    audioItem.category = "格式转化";
                    audioItem.filePath = outputPath;
                    // The display title becomes the item name, so a title "Song" with "wav"
                    // selected yields the file name "Song.wav".
                    audioItem.name = mContentTv.getText().toString();
                    audioItem.description = getString(R.string.app_name) + "-专业配音服务软件";
                    audioItem.fileName = audioItem.name + "." + format;
                    audioItem.format = format;
                    audioItem.label = "格式转化";
                    CommonDialog.showDialog(AudioFormatActivity.this, audioItem);
                } else {
                    showToast("转换失败");
                }
                // Runs after both success and failure, so the two outcomes end the same way.
                finishConvert();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so a finished activity no longer receives bus
        // events.
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler updates views directly; event.tag must not
     * be null, since equals is called on it.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        String tag = event.tag;
        if (tag.equals("update_audio")) {
            converting = false;
            Mp3Info info = event.getMp3Info();
            // A song's URL is used as is, with no copy into app storage.
            audioPath = info.getUrl();
            mContentTv.setText(info.getTitle());
            mAnchorTv.setText("主播：" + info.getArtist());
            // Song durations go through DurationUtils, while works show item.getDuration()
            // unformatted.
            mDurationTv.setText("时长：" + DurationUtils.formatDuration(info.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            AudioItem item = event.getSpeaker();
            converting = false;
            // The local file is used only if it passes both checks and exists. Otherwise the
            // remote URL is used.
            if (FormatChecker.isSupportedFormat(item.filePath) &&
                    FileUtils.isFileValid(item.filePath)) {
                File file = new File(item.filePath);
                if (file.exists()) {
                    audioPath = item.filePath;
                } else {
                    audioPath = item.url;
                }
            } else {
                audioPath = item.url;
            }

            // Bring the selected work into app storage as an mp3
            String output = StoragePaths.getStorageDir()
                    + NameGenerator.generateName() + ".mp3";
            // The suffix decides how the copy is made: "mykj" is downloaded, "mp3" is copied, and
            // anything else, such as a ".wav" path, is converted.
            if (audioPath.endsWith("mykj")) {
                UrlDownloader.download(audioPath, output);
            } else if (audioPath.endsWith("mp3")) {
                FileUtils.copyFile(audioPath, output);
            } else {
                AudioConverter.convertFile(audioPath, output, null);
            }
            // From here on audioPath names the new file in app storage, so a later export reads
            // that file instead of the original path or URL.
            audioPath = output;
            CommonUtils.loadAnchorIcon(this, mAnchorIv,
                    AnchorManager.instance().getAnchorByName(item.anchorName));
            mContentTv.setText(item.name);
            mAnchorTv.setText("主播：" + item.anchorName);
            mDurationTv.setText("时长：" + item.getDuration());


            // As with songs, the media panel replaces the add panel once a work has been loaded.
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }
    }
}
