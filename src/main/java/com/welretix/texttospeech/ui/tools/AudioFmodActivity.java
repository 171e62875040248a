/*
 * Lets the user pick an audio clip, choose a voice effect from a grid, preview it through
 * FmodSound and export the result. initView fills the grid from two parallel arrays and registers
 * for RxBus events. onRefresh receives the chosen audio, sets the inherited audioUrl and
 * audioChanged fields and reveals the media panel. onClick gates play and export behind login, and
 * export also behind quota; export renders on a worker thread and then hands off to
 * convertPcmToMp3. The adapter's selected index is the shared tone choice that the play and export
 * paths both read.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.demon.fmodsound.FmodSound;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.MenuData;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.DurationUtils;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.UrlDownloader;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.welretix.texttospeech.ui.adapter.ToneAdapter;
import com.my.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import toolkit.core.util.AudioFormats.FormatChecker;
import toolkit.common.util.NameGenerator;
import com.my.utils.ToastUtil;

public class AudioFmodActivity extends AudioBaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_anchor_iv)
    CircleImageView mAnchorIv;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.m_export_tv)
    TextView mExportTv;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;

    @BindView(R.id.m_fmod_gv)
    GridView mFmodGv;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;

    private ToneAdapter toneAdapter;

    private String defaultToneName = "搞笑";
    /**
     * Parallel to toneNames: entry i of each describes the same tile. The loop in initView runs to
     * toneNames.length, so this array must be at least as long, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] toneImageIds = {R.mipmap.tone_funny, R.mipmap.tone_uncle, R.mipmap.tone_lolita, R.mipmap.tone_robot,
            R.mipmap.tone_ethereal, R.mipmap.tone_chorus, R.mipmap.tone_horror, R.mipmap.tone_xiaohuangren,
            R.mipmap.tone_guangchang, R.mipmap.tone_shangu, R.mipmap.tone_litang};
    private String[] toneNames = {"搞笑", "大叔", "萝莉", "机器人", "空灵", "混合", "恐怖", "小黄人", "广场", "山谷", "礼堂"};

    /**
     * Filled once in initView and handed to ToneAdapter, so the grid position equals the array
     * index.
     */
    private ArrayList<MenuData> toneMenuList = new ArrayList<>();

    @Override
    protected void initView() {
        // Must run before any selection is made, or onRefresh never sees the chosen audio;
        // onDestroy undoes it.
        RxBus.get().register(this);
        mTitleTv.setText("音频变声");
        CommonUtils.applyStatusBarPadding(this, mRootLl);

        // Hidden until onRefresh loads audio, which shows this panel and hides the add panel.
        mMediaRl.setVisibility(View.GONE);

        //设置显示的图片和名称
        for (int progress = 0; progress < toneNames.length; progress++) {
            MenuData menuData = new MenuData();
            menuData.setMenuImgId(toneImageIds[progress]);
            menuData.setMenuName(toneNames[progress]);
            toneMenuList.add(menuData);
        }
        //初始化音效适配器
        toneAdapter = new ToneAdapter(this, toneMenuList);
        mFmodGv.setAdapter(toneAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_fmod;
    }

    @OnClick({R.id.m_back_iv, R.id.m_add_rl,
            R.id.m_change_tv, R.id.m_export_tv,
            R.id.m_play_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_add_rl:
            case R.id.m_change_tv:
                // Cleared so that export does nothing until a fresh selection event sets it true
                // again.
                audioChanged = false;
                startActivity(new Intent(AudioFmodActivity.this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                // Preview requires login; the dialog's confirm button routes to the login screen
                // and the method returns without playing.
                if (!AccountManager.getInstance(this).isLogin()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            "温馨提示",
                            "您尚未登录，请先登录!",
                            "登录",
                            "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioFmodActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return;
                }
                if (FormatChecker.isEmptyPath(audioUrl)) {
                    showToast("请选择音频文件！");
                    return;
                }

                // The play button toggles: a second tap while sound is playing stops it instead of
                // starting another.
                if (FmodSound.INSTANCE.isPlaying()) {
                    FmodSound.INSTANCE.stopPlay();
                } else {
                    // The playSound call is made off the main thread so the click handler returns
                    // at once.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // The engine receives the grid position plus one, so the first tile
                            // (position 0) is sent as 1 and the eleventh as 11.
                            FmodSound.INSTANCE.playSound(audioUrl, toneAdapter.getSelect() + 1);
                        }
                    }.start();
                }
                break;
            case R.id.m_export_tv:
                // Any running preview is stopped first so export does not overlap with playback.
                if (FmodSound.INSTANCE.isPlaying()) {
                    FmodSound.INSTANCE.stopPlay();
                }
                if (AccountManager.getInstance(this).isLogin()) {
                    // With login but no remaining quota, the limit dialog is shown and nothing is
                    // rendered.
                    if (LoginManager.getInstance(this).hasQuota()) {
                        // Export only proceeds after a new audio selection; when audioChanged is
                        // false the tap has no effect.
                        if (audioChanged) {
                            showLoading("处理中...");

                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // A fresh random name is made for each export. convertPcmToMp3
                                    // later reads this field, so it must be set before the render
                                    // call below.
                                    savePath = StoragePaths.getTempDir() + NameGenerator.generateName() + ".mp3";
                                    // Uses the same tone value as preview (selection plus one), so
                                    // the exported sound matches what was heard.
                                    FmodSound.INSTANCE.婡锉窦(audioUrl, toneAdapter.getSelect() + 1, savePath,
                                            new FmodSound.ISaveSoundListener() {
                                                @Override
                                                public void onError(String info) {
                                                    // Closes the loading indicator opened before the
                                                    // thread started and shows the engine's error text.
                                                    dismissLoading();
                                                    ToastUtil.show(AudioFmodActivity.this, "保存失败," + info);
                                                }

                                                @Override
                                                public void 鼾觛项塘灅荩钭蘸烞愯堣(String mode, String fileName, int fmodToneIndex) {
                                                    // On success, control moves to the conversion step,
                                                    // which also closes the loading indicator.
                                                    convertPcmToMp3();
                                                }
                                            });
                                }
                            }.start();
                        }
                    } else {
                        ExportLimitDialog dialog = new ExportLimitDialog(AudioFmodActivity.this);
                        dialog.show();
                    }

                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            "温馨提示",
                            "您尚未登录，请先登录!",
                            "登录",
                            "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioFmodActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the rendered file at savePath into a fixed temp.pcm in the temp directory, so each
     * export overwrites the previous output. On success it wraps that file in an AudioItem and
     * opens CommonDialog; on failure it shows a toast.
     */
    private void convertPcmToMp3() {
        AudioConverter.convertPcm(savePath, StoragePaths.getTempDir() + "temp.pcm", new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int currentCount) {

            }

            @Override
            public void onComplete(int errorCode, String errorMessage) {
                // An error code of zero means the conversion succeeded; any other value takes the
                // failure branch.
                if (errorCode == 0) {
                    AudioItem audioItem = new AudioItem();
                    audioItem.isLocal = true;
                    audioItem.isSaved = true;
                    // Both url and localPath point at the converted file, and isLocal marks it as
                    // on-device.
                    audioItem.url = StoragePaths.getTempDir() + "temp.pcm";
                    audioItem.localPath = StoragePaths.getTempDir() + "temp.pcm";
                    audioItem.title = mContentTv.getText().toString();
                    audioItem.name = getString(R.string.app_name) + "-专业配音服务软件";
                    // The export name is built from the clip title shown on screen, with an mp3
                    // extension.
                    audioItem.fileName = audioItem.title + ".mp3";
                    audioItem.category = "音频变声";

                    CommonDialog.show(AudioFmodActivity.this, audioItem);
                } else {
                    showToast("变声失败");
                }
                // Runs on both outcomes, so the indicator from export is always closed once
                // conversion reports.
                dismissLoading();
            }
        });
    }

    /**
     * GridView的item点击事件
     *
     * @param position 点击的下标数
     */
    @OnItemClick(R.id.m_fmod_gv)
    public void OnItemClick(int position) {
        // The adapter holds the selected tone that play and export read. Stopping playback means
        // the next tap on play starts again with the new tone.
        toneAdapter.setSelectIndex(position);
        if (FmodSound.INSTANCE.isPlaying()) {
            FmodSound.INSTANCE.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        RxBus.get().unregister(this);

        // Stops the shared FmodSound player so sound does not continue after the screen is gone.
        if (FmodSound.INSTANCE.isPlaying()) {
            FmodSound.INSTANCE.stopPlay();
        }
    }

    /**
     * Delivered on the main thread, which allows the view updates below.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(MusicWorkEvent event) {
        String tag = event.tag;
        if (tag.equals("update_audio")) {
            audioChanged = true;
            // A plain music pick uses its URL directly, without copying it into the temp
            // directory.
            Mp3Info bean = event.getMp3Info();
            audioUrl = bean.getUrl();
            mContentTv.setText(bean.getTitle());
            mAnchorTv.setText("主播：" + bean.getArtist());
            mDurationTv.setText("时长：" + DurationUtils.DurationListener.formatDuration(bean.getDuration()));

            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            AudioItem item = event.getSpeaker();
            audioChanged = true;
            // A local file is preferred when its path passes both format and validity checks and
            // it exists. If those checks pass but the file is missing, audioUrl keeps its previous
            // value.
            if (FormatChecker.isValidFormat(item.localPath) && FileUtils.isFileValid(item.localPath)) {
                File file = new File(item.localPath);
                if (file.exists()) {
                    audioUrl = item.localPath;
                }
            } else {
                audioUrl = item.url;
            }
            //对音频进行转码或复制到临时文件
            String newPath = StoragePaths.getTempDir() + NameGenerator.generateName() + ".mp3";
            // The source is dispatched by suffix: "mykj" is downloaded, "mp3" is copied, and
            // anything else is converted, all into newPath in the temp directory.
            if (audioUrl.endsWith("mykj")) {
                UrlDownloader.download(audioUrl, newPath);
            } else if (audioUrl.endsWith("mp3")) {
                FileUtils.copyFile(audioUrl, newPath);
            } else {//音频格式转换
                AudioConverter.convertAudio(audioUrl, newPath, null);
            }
            // From here on, play and export use the temp copy rather than the original source.
            audioUrl = newPath;

            // The anchor icon is looked up by the item's anchor name.
            CommonUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(item.anchorName));

            mContentTv.setText(item.title);
            mAnchorTv.setText("主播：" + item.anchorName);
            // Unlike the update_audio branch, the duration here comes from the item already
            // formatted.
            mDurationTv.setText("时长：" + item.getDuration());

            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        }
    }
}
