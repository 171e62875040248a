/*
 * Lets the user pick one video, preview a chosen time range of it and export that range as audio.
 * Picking runs PickerActivity; on return the path is stored in audioUrl and the VideoView starts,
 * and the prepared callback sets the cut view's length and the range end. Range drags from
 * WaveCutView set startPosition and endPosition in milliseconds, and both playback and export read
 * them. Export checks the path, login and quota, cuts the range into an mp3 under the base
 * directory, then converts that file to PCM and shows the result in a dialog.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dmcbig.mediapicker.PickerActivity;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.tts.VideoManager;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.common.dialogs.AudioPlaybackHelper;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.DurationUtils.DurationListener;
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;

import toolkit.common.util.NameGenerator;
import com.my.utils.ToastUtil;
import toolkit.common.util.text.FormatChecker;

public class AudioExtractActivity extends AudioBaseActivity implements AudioPlaybackHelper.ProgressListener,
        WaveCutView.DragListener {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tv_position)
    TextView mCurrentTimeTv;
    @BindView(R.id.tv_duration)
    TextView mEndTimeTv;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.m_cut_view)
    WaveCutView mCutView;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.play_img)
    ImageView mPlayImg;
    @BindView(R.id.result_tv)
    TextView mResultTv;
    @BindView(R.id.play_layout)
    LinearLayout mPlayLl;
    @BindView(R.id.add_media)
    RelativeLayout mAddMediaRl;

    /**
     * Selected range in milliseconds; endPosition becomes the full video length once the video is
     * prepared and is replaced on each drag.
     */
    private int startPosition = 0;
    private int endPosition = 0;

    private AudioPlaybackHelper audioPlayer;
    private VideoManager videoManager;
    private String videoPath;

    /**
     * Second export stage, run only after a successful cut: converts the mp3 at savePath into
     * temp.pcm in the base directory, a fixed name shared by every export. On success the dialog
     * gets an item whose file and local paths both point at that PCM file. On either outcome the
     * progress shown by the export branch is dismissed here.
     */
    private void extractAudio() {
        AudioConverter.extractPcm(savePath, StoragePaths.getBaseDir() + "temp.pcm", new AudioConverter.ConvertListener() {
            @Override
            public void onResult(int code, String dest) {
                if (code == 0) {
                    AudioItem audioVo = new AudioItem();
                    audioVo.isLocal = true;
                    audioVo.isValid = true;
                    audioVo.filePath = StoragePaths.getBaseDir() + "temp.pcm";
                    audioVo.localPath = StoragePaths.getBaseDir() + "temp.pcm";
                    audioVo.name = NameGenerator.generate();
                    audioVo.title = getString(R.string.app_name) + "-专业配音服务软件";
                    audioVo.fileName = audioVo.name + ".mp3";
                    audioVo.category = "音频提取";
                    CommonDialog.show(AudioExtractActivity.this, audioVo);
                } else {
                    showToast("音频提取失败！");
                }
                dismissProgress();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @OnClick({R.id.play_img,  R.id.add_media, R.id.export, R.id.m_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.play_img:
                // While playing, a tap pauses both the video and the audio helper; otherwise
                // playback restarts from the range start rather than resuming where it stopped.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    mPlayImg.setImageResource(R.drawable.pause_white);
                    audioPlayer.stop();
                } else {
                    mPlayImg.setImageResource(R.drawable.play_white);
                    videoView.seekTo(startPosition);
                    videoView.start();
                    audioPlayer.play(0);
                }
                break;

            case R.id.add_media:
                pickVideo();
                break;

            case R.id.export:
                //导出mp3
                if (FormatChecker.isEmptyPath(audioUrl)) {
                    showToast("请选择音频文件！");
                    return;
                }
                // Export needs a logged-in account and a passing checkQuota(). Without login a
                // dialog offers the login screen; when the quota check fails the limit dialog
                // appears instead.
                if (AccountManager.getInstance(AudioExtractActivity.this).isLogin()) {
                    if (LoginManager.getInstance(AudioExtractActivity.this).checkQuota()) {
                        // Each export gets a freshly generated mp3 name. The progress dialog stays
                        // up across both conversion stages and is dismissed either on cut failure
                        // below or at the end of extractAudio().
                        savePath = StoragePaths.getBaseDir() + NameGenerator.generate() + ".mp3";
                        showProgress("处理中...");
                        // Cuts from startPosition to endPosition in milliseconds; for example, a
                        // drag to 5–20 s passes 5000 and 20000.
                        AudioConverter.cut(audioUrl, savePath, startPosition, endPosition, new AudioConverter.ConvertListener() {
                            @Override
                            public void onResult(int code, String dest) {
                                if (code == 0) {
                                    extractAudio();
                                } else {
                                    showToast("音频剪切失败！");
                                    dismissProgress();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    } else {
                        new ExportLimitDialog(this).show();
                    }
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(AudioExtractActivity.this,
                            "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioExtractActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioPlayer is created in initData, so stopping it here relies on initData having run.
        audioPlayer.stop();
    }

    /**
     * The range arrives in whole seconds; the label shows the span with one decimal and the bounds
     * are kept in milliseconds. Example: 3 to 12 gives "9.0" and positions 3000 and 12000.
     */
    @Override
    public void onRangeChanged(int startSec, int endSec) {
        DecimalFormat df = new DecimalFormat("##0.0");
        String result = df.format(endSec - startSec);
        mResultTv.setText("已选" + result + "秒");
        startPosition = startSec * 1000;
        endPosition = endSec * 1000;
    }

    /**
     * Reads the video's own position instead of the passed value. The seek bar is a percentage:
     * 30000 ms of a 120000 ms video gives 25. Once the position passes endPosition, both the video
     * and the audio helper stop, which enforces the range end during preview.
     */
    @Override
    public void onProgressUpdate(long current) {
        mCurrentTimeTv.setText(DurationListener.formatDuration(videoView.getCurrentPosition()));
        mSeekBar.setProgress((int) (videoView.getCurrentPosition() * 100.0 / videoView.getDuration()));
        if (endPosition < videoView.getCurrentPosition()) {
            videoView.pause();
            audioPlayer.stop();
            mPlayImg.setImageResource(R.drawable.pause_white);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_extract;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("音频提取");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        mCutView.setDragListener(this);
        audioPlayer = new AudioPlaybackHelper(this);

        // endPosition is still 0 here, so the label starts at 0.0 seconds until a range is
        // dragged.
        DecimalFormat df = new DecimalFormat("##0.0");
        String result = df.format(endPosition / 1000.0);
        mResultTv.setText("已选" + result + "秒");

        videoManager = new VideoManager(videoView);
        // When the video ends, the audio helper is stopped too so the two stay in step.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioPlayer.stop();
                mPlayImg.setImageResource(R.drawable.pause_white);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cut view works in whole seconds while endPosition is in milliseconds. A
                // 95500 ms video gives a total of 95 and an end of 95500, so by default the export
                // spans the whole video.
                mCutView.setTotalDur(videoView.getDuration() / 1000);
                endPosition = videoView.getDuration();
                mEndTimeTv.setText(DurationListener.formatDuration(videoView.getDuration()));
            }
        });


    }

    /**
     * Opens the media picker limited to one item; the result comes back to onActivityResult under
     * request code 0x42.
     */
    private void pickVideo() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);

        startActivityForResult(intent, 0x42);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first selected item is used. With no data the user sees a toast and the panels
        // stay as they were. For any other request, a cancelled result makes the add panel visible
        // again.
        if (requestCode == 0x42) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    audioUrl = selectedMedia.get(0).path;
                    // The view gets the path directly and VideoManager also plays it; the prepared
                    // callback set in initData then fills in the duration and range end.
                    videoView.setVideoPath(audioUrl);
                    videoManager.play(audioUrl);

                    // Swapping the panels shows the player and hides the add button once a video
                    // is loaded.
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_media).setVisibility(View.GONE);
                }
            } else {
                ToastUtil.show(AudioExtractActivity.this, "未获取到数据");
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                findViewById(R.id.add_media).setVisibility(View.VISIBLE);
            }
        }
    }
}
