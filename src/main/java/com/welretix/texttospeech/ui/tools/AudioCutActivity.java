/*
 * Lets the user pick an audio source, choose a range on a waveform, and then preview or export
 * that range. A source arrives as a MusicWorkEvent on the "refresh" bus tag, and onRefresh records
 * its path in audioPath, fills the header views and gives its length in seconds to the
 * WaveCutView. Dragging the range calls onRangeChanged, which stores the edges in cutStart and
 * totalDuration and clears cutFinished. For play and export, cutAudio writes the range to a new
 * .mp3 named in outputPath. Play hands that file to exportAudio, while export passes it through
 * convertPcmToMp3 and shows the result in CommonDialog; cutFinished lets a later export skip the
 * cut when neither source nor range has changed.
 */
package com.welretix.texttospeech.ui.tools;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.welretix.texttospeech.audio.AudioConverter;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.UrlDownloader;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.DurationUtils;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.ExportLimitDialog;
import com.my.widget.CircleImageView;
import com.my.widget.WaveCutView;

import java.io.File;
import java.text.DecimalFormat;

import toolkit.common.util.NameGenerator;
import toolkit.common.util.text.FormatChecker;

/**
 * Implements DragListener so the waveform reports each range edit back to this activity.
 */
public class AudioCutActivity extends AudioBaseActivity implements WaveCutView.DragListener {

    @BindView(R.id.m_anchor_iv)
    CircleImageView mAnchorIv;
    @BindView(R.id.m_add_rl)
    RelativeLayout mAddRl;
    @BindView(R.id.m_media_rl)
    RelativeLayout mMediaRl;
    @BindView(R.id.m_cut_view)
    WaveCutView cutView;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_anchor_tv)
    TextView mAnchorTv;
    @BindView(R.id.m_content_tv)
    TextView mContentTv;
    @BindView(R.id.m_duration_tv)
    TextView mDurationTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_time_tv)
    TextView mCutTimeTv;

    /**
     * Holds the source length in whole seconds after a source loads, but onRangeChanged overwrites
     * it with the right edge of the range. cutAudio reads it as the cut end.
     */
    private int totalDuration;
    /**
     * Left edge of the chosen range in seconds; starting at 0 means a cut made before any drag
     * begins at the start of the source.
     */
    private int cutStart = 0;

    @Override
    protected void initView() {
        // Registering here and unregistering in onDestroy ties delivery of bus events to onRefresh
        // to this activity's lifetime.
        RxBus.get().register(this);
        mTitleTv.setText("音频剪辑");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        // The media panel stays hidden, with the add panel showing, until onRefresh loads a source
        // and swaps the two.
        mMediaRl.setVisibility(View.GONE);
        cutView.setDragListener(this);
        DecimalFormat ft = new DecimalFormat("##0.0");
        // On first display no source has been loaded, so totalDuration is still 0 and the label
        // reads 0.0 seconds.
        String duration = ft.format((double) totalDuration / 1000);
        mCutTimeTv.setText("截取时间为：" + duration + "秒");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_cut;
    }

    @OnClick({R.id.m_back_iv, R.id.m_change_tv, R.id.m_add_rl, R.id.m_play_tv,R.id.m_export_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();

                break;
            case R.id.m_change_tv:
            // Both the change link and the empty add panel open the selector; no result is read
            // here, and a new source only reaches this screen as a bus event in onRefresh.
            case R.id.m_add_rl:
                Intent intent = new Intent(AudioCutActivity.this, AudioSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.m_play_tv:
                // Preview needs a logged-in account; otherwise a dialog offers login, and it
                // dismisses itself only on cancel.
                if (!AccountManager.getInstance(this).isLogin()) {
                    final ConfirmDialog dialog = new ConfirmDialog(AudioCutActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioCutActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Passing true makes cutAudio hand the cut file to exportAudio instead of
                    // converting it.
                    cutAudio(true);
                }
                break;
            case R.id.m_export_tv:
                // checkExport runs first, before and apart from the login and export-quota checks
                // below.
                checkExport();

                if (AccountManager.getInstance(this).isLogin()) {
                    if (LoginManager.getInstance(this).canExport()) {
                        // A cut still valid from an earlier play or export is reused, so only the
                        // conversion runs; otherwise cutAudio(false) cuts first and then converts.
                        if(cutFinished){
                            showLoading("处理中...");
                            convertPcmToMp3();
                        }else{
                            cutAudio(false);
                        }
                    } else {
                        new ExportLimitDialog(this).show();
                    }
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(AudioCutActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils.goToLogin(AudioCutActivity.this);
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
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        String tag = event.tag;
        // update_audio carries an Mp3Info whose url becomes the source directly, with no copy into
        // the working directory.
        if (tag.equals("update_audio")) {
            Mp3Info item = event.getMp3Info();
            // Resetting cutFinished forces the next export to cut the newly loaded source.
            cutFinished = false;
            audioPath = item.getUrl();
            mContentTv.setText(item.getTitle());
            mAnchorTv.setText("主播：" + item.getArtist());
            mDurationTv.setText("时长：" + DurationUtils.format(item.getDuration()));
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            // Durations arrive in milliseconds and are truncated to whole seconds, for example
            // 65500 gives 65, which becomes both the waveform length and the default cut end.
            cutView.setTotalDur(item.getDuration()/1000);
            totalDuration = item.getDuration() / 1000;
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            AudioItem item = event.getSpeaker();
            cutFinished = false;
            // The local file is preferred only if its path looks like local audio, is valid and
            // still exists; otherwise the remote url is used.
            if (FormatChecker.isLocalAudio(item.localPath) && FileUtils.isValidPath(item.localPath)) {
                File f = new File(item.localPath);
                if(f.exists())
                {
                    audioPath = item.localPath;
                }
                else
                {
                    audioPath = item.url;
                }
            } else {
                audioPath = item.url;
            }

            // Copy or convert the source into a fresh .mp3 in the working directory
            String audioPath1 = StoragePaths.getRootDir() + NameGenerator.generateName() + ".mp3";

            // The suffix of the chosen path picks the route: mykj is downloaded, mp3 is copied and
            // anything else is converted; afterwards audioPath names the new file, so later cuts
            // read that file and not the source path.
            if(audioPath.endsWith("mykj"))
            {
                UrlDownloader.download(audioPath,audioPath1);
            }
            else if(audioPath.endsWith("mp3"))
            {
                FileUtils.copyFile(audioPath,audioPath1);
            }
            else{
                AudioConverter.convertFile(audioPath,audioPath1,null);
            }
            audioPath = audioPath1;
            CommonUtils.loadAnchorIcon(this, mAnchorIv, AnchorManager.instance().getAnchorByName(item.anchorName));
            mContentTv.setText(item.title);
            mAnchorTv.setText("主播：" + item.anchorName);
            mDurationTv.setText("时长：" + item.getDurationText());
            cutView.setTotalDur((long) item.duration / 1000L);
            totalDuration = (int) ((long) item.duration / 1000L);
            mMediaRl.setVisibility(View.VISIBLE);
            mAddRl.setVisibility(View.GONE);

        }
    }

    @Override
    public void onRangeChanged(int left, int right) {
        DecimalFormat ft = new DecimalFormat("##0.0");
        // The edges are whole seconds, so a range from 3 to 10 is shown as 7.0.
        String duration = ft.format(right - left);
        mCutTimeTv.setText("截取时间为：" + duration + "秒");
        cutStart = left;
        totalDuration = right;
        // A changed range invalidates any earlier cut, so the next export cuts again.
        cutFinished = false;
    }

    private void cutAudio(final boolean listen) {

        // Without a loaded source nothing is cut and no loading indicator appears.
        if (FormatChecker.isEmpty(audioPath)) {
            showToast("请选择音频文件！");
            return;
        }
        String name = NameGenerator.generateName();
        String path = StoragePaths.getRootDir() + name + ".mp3";
        // Each cut writes to a freshly named file and stores its path in outputPath, which
        // exportAudio and convertPcmToMp3 then read.
        outputPath = path;

        showLoading("处理中...");

        // The range edges are multiplied by 1000, so a range of 3 to 10 seconds is passed as 3000
        // and 10000, the same millisecond scale in which the source durations arrived.
        AudioConverter.cut(audioPath, outputPath, cutStart * 1000, totalDuration * 1000, new AudioConverter.ConvertListener() {
            @Override
            public void onResult(int result, String message) {
                // Only result 0 counts as success. On any other result cutFinished stays false and
                // a toast says the cut failed.
                if (result == 0) {
                    cutFinished = true;
                    if (listen) {
                        exportAudio(outputPath);
                    } else {
                        // convertPcmToMp3 reads the outputPath set above, so it may run only after
                        // this successful cut.
                        convertPcmToMp3();
                        return;
                    }
                } else {
                    showToast("裁剪失败");
                }
                // Unless a conversion is running, the loading indicator is dismissed whatever the result.
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void convertPcmToMp3() {

        // The target name is fixed, so each conversion overwrites the previous temp.pcm.
        String pcmPath = StoragePaths.getRootDir() + "temp.pcm";

        AudioConverter.convert(outputPath, pcmPath, new AudioConverter.ConvertListener() {
            @Override
            public void onResult(int result, String message) {
                if (result == 0) {
                    // The item marks the converted file as a local cut for CommonDialog; its title
                    // is read from the header when the conversion completes, so it is the title of
                    // the source shown at that moment.
                    AudioItem item = new AudioItem();
                    item.cut = true;
                    item.local = true;
                    item.url = pcmPath;
                    item.localPath = pcmPath;
                    item.title = mContentTv.getText().toString();
                    item.album = getString(R.string.app_name) + "-专业配音服务软件";
                    item.fileName = item.title + ".mp3";
                    item.source = "音频裁剪";
                    CommonDialog.show(AudioCutActivity.this, item);
                } else {
                    showToast("裁剪失败");
                }
                // Runs on both outcomes, ending the indicator shown by the export click or by
                // cutAudio.
                dismissLoading();
            }

            @Override
            public void onProgress(int progress) {
            }

        });

    }
}
