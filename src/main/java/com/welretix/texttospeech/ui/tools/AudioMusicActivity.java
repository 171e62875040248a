/*
 * Lets the user lay a background track under a foreground recording, set a volume and a start
 * delay for each, and then preview or save the mix. Each "add" or "change" tap records in isBgMode
 * which slot is being filled and opens AudioSelectActivity. The chosen audio comes back as a
 * MusicWorkEvent on the "refresh" RxBus tag, and onRefresh stores its path and fills that slot's
 * info panel. Play and export both go through exportAudio, which turns PCM sources into WAV files,
 * has AudioConverter.mixAudio produce an MP3, and then either previews it or passes it to
 * mixBackgroundAndExport for the save dialog. The inherited audioChanged flag becomes true only
 * after a successful mix, and any slider move or new selection clears it, so export reuses the
 * last mix only when nothing has changed since.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.common.DurationUtils;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.UrlDownloader;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.my.widget.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;

import toolkit.core.util.AudioFormats;
import toolkit.common.util.NameGenerator;
import toolkit.core.util.wav.WavWriter;

/**
 加背景音
 */

public class AudioMusicActivity extends AudioBaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_add_music_rl)
    RelativeLayout mAddMusicRl;
    @BindView(R.id.m_music_rl)
    RelativeLayout mMusicRl;
    @BindView(R.id.add_ft_audio)
    RelativeLayout mAddFtAudioRl;
    @BindView(R.id.ft_info)
    RelativeLayout mFtInfosRl;

    @BindView(R.id.bg_delay_seekbar)
    SeekBar mBgDelaySeekbar;
    @BindView(R.id.bg_seekbar)
    SeekBar mBgSeekbar;
    @BindView(R.id.ft_seekbar)
    SeekBar mFtSeekbar;
    @BindView(R.id.ft_delay_seekbar)
    SeekBar mFtDelaySeekbar;
    @BindView(R.id.ft_delay_tv)
    TextView mFtDelayTv;
    @BindView(R.id.bg_delay_tv)
    TextView mBgDelayTv;
    @BindView(R.id.bg_volume_tv)
    TextView mBgVolumeTv;
    @BindView(R.id.ft_volume_tv)
    TextView mFtVolumeTv;
    @BindView(R.id.m_music_anchor_iv)
    CircleImageView mBgMusicIv;
    @BindView(R.id.ft_anchor_img)
    CircleImageView mAnchorIv;
    @BindView(R.id.ft_tv_title)
    TextView mFtTitleTv;
    @BindView(R.id.ft_tv_artist)
    TextView mFtArtistTv;
    @BindView(R.id.ft_tv_duration)
    TextView mFtDurationTv;
    @BindView(R.id.bg_tv_artist)
    TextView mBgArtistTv;
    @BindView(R.id.bg_tv_duration)
    TextView mBgDurationTv;
    @BindView(R.id.bg_tv_title)
    TextView mBgTitleTv;

    /**
     * Chooses which slot the next selection event fills; true means background. The add and change
     * buttons set it before opening the selector, and onRefresh reads it when the reply arrives.
     */
    private boolean isBgMode = true;
    /**
     * Null until a background track arrives through onRefresh; exportAudio refuses to run while it
     * is empty.
     */
    private String bgAudioPath;
    /**
     * Background start offset in whole seconds, taken from bgDelaySeekbar. exportAudio multiplies
     * it by 1000 for the mixer and also adds it to the total length it computes.
     */
    private int bgDelaySeconds = 5;
    /**
     * Set by ftDelaySeekbar. It is not passed to the mixer on its own and only lengthens the total
     * that exportAudio computes.
     */
    private int ftDelaySeconds = 5;
    /**
     * exportAudio divides this by 1000 and rounds up, so the durations stored here from the
     * selection events are handled as milliseconds.
     */
    private int ftDurationSeconds;
    /**
     * Volume factors are kept as strings because mixAudio receives them as text. The sliders
     * overwrite them with the unrounded float text of the computed factor.
     */
    private String bgVolume = "0.7";
    private String ftVolume = "1.0";
    private String ftAudioPath;
    /**
     * Path handed to the mixer for the foreground. It equals ftAudioPath unless that file was PCM
     * and was converted to a temporary WAV.
     */
    private String ftWavPath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_music;
    }

    /**
     * Registers with RxBus first so that selection results can reach onRefresh; onDestroy undoes
     * this.
     */
    @Override
    protected void initViews() {
        /*注册rxbus*/
        RxBus.get().register(this);

        mTitleTv.setText("加背景音");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // Both info panels stay hidden until a track is chosen for them; onRefresh then swaps each
        // "add" row for its panel.
        mMusicRl.setVisibility(View.GONE);
        mFtInfosRl.setVisibility(View.GONE);
        // The progress is set before the listener is attached, so no callback runs here. bgVolume
        // keeps its initial 0.7 and the label keeps its layout text until the user moves the bar.
        mBgSeekbar.setProgress(30);
        mBgSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Positions map to a volume factor in two linear pieces that meet at 1.0 at
                // position 20. Below 20 the factor is 0.1 plus 0.045 per step, so position 0 gives
                // 0.1 and position 10 gives 0.55. Above 20 it is a tenth of the position, so 30
                // gives 3.0. The label rounds to one decimal, while bgVolume keeps the full float
                // text.
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                String str = "";
                if (i < 20) {
                    float v = 0.1f + (float) i * 0.045f;
                    str = decimalFormat.format(v) + "倍";
                    bgVolume = v + "";
                } else if (i == 20) {
                    bgVolume = "1.0";
                    str = "1倍";
                } else {
                    float v = (float) i * 0.1f;
                    str = decimalFormat.format(v) + "倍";
                    bgVolume = v + "";
                }
                mBgVolumeTv.setText(str);
                // Any change to the settings clears audioChanged so that the next export mixes
                // again instead of reusing the last output.
                audioChanged = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBgDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The bar position is used directly as whole seconds; for example, 8 becomes an
                // 8000 ms background offset in exportAudio.
                bgDelaySeconds = i;
                mBgDelayTv.setText(i + "秒");
                audioChanged = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Like the background bar, this is set before the listener is attached. Under the mapping
        // below, position 20 corresponds to ftVolume's initial "1.0".
        mFtSeekbar.setProgress(20);
        mFtSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.0");
                String str = "";
                // Same piecewise mapping as the background bar, but it writes ftVolume and its
                // label instead.
                if (i < 20) {
                    float v = 0.1f + (float) i * 0.045f;
                    str = decimalFormat.format(v) + "倍";
                    ftVolume = v + "";
                } else if (i == 20) {
                    ftVolume = "1.0";
                    str = "1倍";
                } else {
                    float v = (float) i * 0.1f;
                    str = decimalFormat.format(v) + "倍";
                    ftVolume = v + "";
                }
                mFtVolumeTv.setText(str);
                audioChanged = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mFtDelaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only feeds the total length that exportAudio computes; it is never sent to the
                // mixer as an offset.
                ftDelaySeconds = i;
                mFtDelayTv.setText(i + "秒");
                audioChanged = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * One handler serves all buttons. The shared Intent is used only by the two selector branches.
     */
    @OnClick({R.id.m_back_iv, R.id.m_export_tv, R.id.m_add_music_rl, R.id.ft_change_audio, R.id.m_change_music_tv, R.id.add_ft_audio, R.id.m_play_tv})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.add_ft_audio:
            case R.id.ft_change_audio:
                // Set before starting the selector so that onRefresh applies the reply event to
                // the foreground slot.
                isBgMode = false;
                intent.setClass(AudioMusicActivity.this, AudioSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.m_add_music_rl:
            case R.id.m_change_music_tv:
                isBgMode = true;
                intent.setClass(AudioMusicActivity.this, AudioSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.m_export_tv:
                // Playback is stopped before any export path, including the login and quota
                // branches that do not go on to mix.
                stopPlayer();
                if (AccountManager.getInstance(this).isLogin()) {
                    if (LoginManager.getInstance(this).canExport()) {
                        // When the flag is true, the last mix at savePath still matches the
                        // current settings, so only the save conversion runs. Otherwise
                        // exportAudio(false) mixes first and then calls mixBackgroundAndExport
                        // itself.
                        if (audioChanged) {
                            // This branch shows the progress here because mixBackgroundAndExport
                            // does not show it; its callback hides it.
                            showProgress("处理中...");
                            mixBackgroundAndExport();
                        } else {
                            exportAudio(false);
                        }
                    } else {
                        // Logged-in users who fail the quota check get the limit dialog and no
                        // processing.
                        ExportLimitDialog limitDialog = new ExportLimitDialog(this);
                        limitDialog.show();
                    }
                } else {
                    // Login is checked first: without it the user is only offered the login
                    // screen. The same dialog guards the play button below.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioMusicActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();

                }
                break;
            case R.id.m_play_tv:
                // Preview also requires login, but it does not check the export quota.
                if (!AccountManager.getInstance(this).isLogin()) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioMusicActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return;
                }
                // Preview always remixes, even when audioChanged is true.
                exportAudio(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initViews, so a destroyed activity no longer receives
        // refresh events.
        RxBus.get().unregister(this);  //注销注册的rxbus
    }

    /**
     * Runs on the main thread because it updates views directly. Events with any other action
     * string are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(MusicWorkEvent workEvent) {
        String action = workEvent.tag;
        if (action.equals("update_audio")) {
            // Items from "update_audio" carry a URL that is stored as the path without any
            // download or conversion.
            Mp3Info mp3Info = workEvent.getMp3Info();
            // A new selection invalidates any earlier mix.
            audioChanged = false;
            if (isBgMode) {
                bgAudioPath = mp3Info.getUrl();
                mBgTitleTv.setText(mp3Info.getTitle());
                mBgArtistTv.setText("主播：" + mp3Info.getArtist());
                mBgDurationTv.setText("时长：" + DurationUtils.DurationListener.formatDuration(mp3Info.getDuration()));
                mBgMusicIv.setImageResource(R.mipmap.icon_defult_music);
            } else {
                ftAudioPath = mp3Info.getUrl();
                mFtTitleTv.setText(mp3Info.getTitle());
                mFtArtistTv.setText("主播：" + mp3Info.getArtist());
                mFtDurationTv.setText("时长：" + DurationUtils.DurationListener.formatDuration(mp3Info.getDuration()));
                mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
                // Only the foreground duration is kept, because only it enters the mix length.
                ftDurationSeconds = mp3Info.getDuration();
            }

            // The add row gives way to the info panel, so the change buttons handle later
            // selections.
            if (isBgMode) {
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("update_audio_work")) {
            // Items from "update_audio_work" are always brought into a newly named local MP3 file
            // before use.
            AudioItem itemBean = workEvent.getSpeaker();
            audioChanged = false;
            // A local file is used only if its format is supported, it is readable and it exists.
            // Otherwise it falls back to the remote filePath.
            if (AudioFormats.FormatChecker.isFormatSupported(itemBean.localPath) && FileUtils.isFileReadable(itemBean.localPath)) {
                // Reached only when the format and readability checks pass. If the file is missing
                // anyway, the remote filePath is used.
                if (new File(itemBean.localPath).exists()) {
                    audioUrl = itemBean.localPath;
                } else {
                    audioUrl = itemBean.filePath;
                }
            } else {
                audioUrl = itemBean.filePath;
            }
            //生成文件路径
            String mp3SavePath = StoragePaths.getRootDir() + NameGenerator.generateName() + ".mp3";
            //判断下载连接格式
            if (audioUrl.endsWith("mykj")) {
                // The transfer method is chosen by the ending of the source: "mykj" goes through
                // UrlDownloader, "mp3" through FileUtils.download, and anything else through
                // AudioConverter, all targeting the same generated MP3 path.
                UrlDownloader.download(audioUrl, mp3SavePath);
            } else if (audioUrl.endsWith("mp3")) {
                FileUtils.download(audioUrl, mp3SavePath);
            } else {
                AudioConverter.convertToFile(audioUrl, mp3SavePath, null);
            }
            // From here on, the slot refers to the generated local file, not to the item's own
            // paths.
            audioUrl = mp3SavePath;
            if (isBgMode) {
                bgAudioPath = audioUrl;
                mBgTitleTv.setText(itemBean.title);
                mBgArtistTv.setText("主播：" + itemBean.speakerName);
                mBgDurationTv.setText("时长：" + itemBean.getDurationText());
                CommonUtils.loadAnchorIcon(this, mBgMusicIv, AnchorManager.instance().getAnchorByName(itemBean.speakerName));
            } else {
                ftAudioPath = audioUrl;
                mFtTitleTv.setText(itemBean.title);
                mFtArtistTv.setText("主播：" + itemBean.speakerName);
                mFtDurationTv.setText("时长：" + itemBean.getDurationText());
                // The item's duration is truncated to int. exportAudio treats it as milliseconds,
                // as it does the Mp3Info duration.
                ftDurationSeconds = (int) itemBean.duration;
                CommonUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(itemBean.speakerName));
            }

            if (isBgMode) {
                mAddMusicRl.setVisibility(View.GONE);
                mMusicRl.setVisibility(View.VISIBLE);
            } else {
                mAddFtAudioRl.setVisibility(View.GONE);
                mFtInfosRl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * play decides what follows a successful mix: true previews the file through exportWithPath,
     * and false goes on to mixBackgroundAndExport. Both slots must be filled, or a toast is shown
     * and nothing is mixed.
     */
    private void exportAudio(boolean play) {
        if (AudioFormats.FormatChecker.isEmptyPath(bgAudioPath)) {
            showToast("请选择背景音频文件！");
            return;
        }
        if (AudioFormats.FormatChecker.isEmptyPath(ftAudioPath)) {
            showToast("请选择原音频文件！");
            return;
        }
        stopPlayer();
        String extension = FileUtils.getExtension(bgAudioPath);
        // By default the source is mixed as it is. Only when its extension contains "pcm" is a WAV
        // written under a newly generated name in the root directory.
        bgWavPath = bgAudioPath;
        // Reset on every call so that the callback's cleanup deletes only WAV files made during
        // this call.
        bgWavConverted = false;
        if (extension.contains("pcm")) {
            //生成wav格式文件名称
            bgWavPath = StoragePaths.getRootDir() + NameGenerator.generateName() + ".wav";
            // A failed conversion stops before mixing, with a toast and no progress shown.
            if (!WavWriter.pcmToWav(bgAudioPath, bgWavPath, 16000, 1, 16)) {
                showToast("音频转换失败");
                return;
            }
            bgWavConverted = true;
        }
        extension = FileUtils.getExtension(ftAudioPath);
        ftWavPath = ftAudioPath;
        ftWavConverted = false;
        if (extension.contains("pcm")) {
            //生成wav格式文件名称
            ftWavPath = StoragePaths.getRootDir() + NameGenerator.generateName() + ".wav";
            if (!WavWriter.pcmToWav(ftAudioPath, ftWavPath, 16000, 1, 16)) {
                showToast("音频转换失败");
                return;
            }
            ftWavConverted = true;
        }
        //生成mp3格式文件名称
        savePath = StoragePaths.getRootDir() + NameGenerator.generateName() + ".mp3";
        // Each mix writes to a newly generated MP3 name, so earlier outputs are not overwritten.
        showProgress("处理中...");
        // The background offset is passed in milliseconds. The sixth argument is the foreground
        // duration rounded up to whole seconds plus both delays; for a duration of 65300 with both
        // delays at 5, it is ceil(65.3) + 5 + 5 = 76.
        AudioConverter.mixAudio(
                bgWavPath,
                ftWavPath,
                bgVolume + "",
                ftVolume,
                bgDelaySeconds * 1000,
                (int) (Math.ceil(ftDurationSeconds / 1000.0) + bgDelaySeconds + ftDelaySeconds),
                savePath,
                new AudioConverter.ConvertListener() {
                    @Override
                    public void onFinish(int status, String message) {
                        if (status == 0) {
                            // Marks the mix as current so that a later export with unchanged
                            // settings can skip mixing.
                            audioChanged = true;
                            String filePath = savePath;
                            // The mixed file is moved to the path that buildOutputPath derives
                            // from it, and savePath is updated to match, so the preview and save
                            // steps read the moved file.
                            FileUtils.replaceFile(filePath, FileUtils.buildOutputPath(filePath));
                            savePath = FileUtils.buildOutputPath(savePath);
                            if (play) {
                                exportWithPath(savePath);
                            } else {
                                mixBackgroundAndExport();
                            }
                        } else {
                            showToast("合成失败");
                        }
                        // This runs whatever the status. The progress is hidden unless the export's
                        // conversion goes on, and only the WAV files generated above are deleted,
                        // never the selected sources.
                        if (play || status != 0) hideProgress();
                        if (bgWavConverted) FileUtils.deleteFile(bgWavPath);
                        if (ftWavConverted) FileUtils.deleteFile(ftWavPath);
                    }

                    @Override
                    public void onProgress(int percent) {

                    }
                });
    }

    /**
     * 将 savePath 的音频转换为 temp.pcm，成功后交给保存对话框
     */
    private void mixBackgroundAndExport() {
        // Writes to the fixed temp.pcm in the root directory, so each save overwrites the previous
        // temporary file. A finished mix must already be at savePath: exportAudio ensures this
        // before calling, and the export button calls directly only while audioChanged is true.
        AudioConverter.convertPcmToMp3(savePath, StoragePaths.getRootDir() + "temp.pcm", new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onFinish(int status, String message) {
                if (status == 0) {
                    // The save dialog receives an item that points at the temporary PCM file and
                    // is flagged as local PCM. Its title comes from the foreground title label,
                    // and its file name is that title plus ".mp3".
                    AudioItem itemBean = new AudioItem();
                    itemBean.pcm = true;
                    itemBean.local = true;
                    itemBean.filePath = StoragePaths.getRootDir() + "temp.pcm";
                    itemBean.localPath = StoragePaths.getRootDir() + "temp.pcm";
                    itemBean.title = mFtTitleTv.getText().toString();
                    itemBean.description = getString(R.string.app_name) + "-专业配音服务软件";
                    itemBean.fileName = itemBean.title + ".mp3";
                    itemBean.label = "加背景音";
                    CommonDialog.show(AudioMusicActivity.this, itemBean);
                } else {
                    showToast("合成失败");
                }
                // Hides the progress on both outcomes, whether the export button showed it or
                // exportAudio left it on.
                hideProgress();
            }
        });
    }
}
