/*
 * Runs the text-to-speech editor. Every edit is stored in SharedPreferences under "cache", the
 * voice, music and speed are shown from VoiceConfig, and an audition, play or compose tap becomes
 * a call to synthesize. synthesize builds a key from the text, voice, speed, emotion and music. An
 * unchanged key reuses the last result; otherwise a new BaseSynthesizer produces a file that end
 * hands on. end either mixes in the music or copies the file to the works folder. Done then
 * measures the MP3, writes lyrics and converts the MP3 to PCM, after which done plays it and, for
 * compose, saves it. The engine and ffmpeg callbacks return early when mProgressTv is null and
 * otherwise post their work to it; comparing synthesizer with their own run tells the current run
 * from cancelled ones.
 */
package com.welretix.texttospeech.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.lrc.LrcEngine;
import com.my.player.PlayerEventListener;
import com.my.utils.SPUtils;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.DelayTimeView;
import com.my.widget.GradientView;
import com.welretix.texttospeech.PlayerManager;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.bizinterface.BizGetConsumeInfoRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.ffmpeg.AddBgMusic;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.common.ClipboardHelper;
import com.welretix.texttospeech.bl.tts.BaseSynthesizer;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.config.ServerSetting;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.dialog.AnchorDialog;
import com.welretix.texttospeech.dialog.DialogHelper;
import com.welretix.texttospeech.dialog.FreeNumDialog;
import com.welretix.texttospeech.dialog.MusicCutDialog;
import com.welretix.texttospeech.dialog.VolumeDialog;
import com.welretix.texttospeech.dialog.PolyphonicDialog;
import com.welretix.texttospeech.dialog.TextLimitDialog;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.bgmusic.SelectMusicActivity;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.main.SamplesActivity;
import com.welretix.texttospeech.ui.usercenter.HelpActivity;

import java.io.File;
import java.util.Arrays;

import butterknife.Unbinder;

/**
 * The editor, page 0 of HomeActivity: the text with its length and limit, pause marks and
 * polyphonic readings, the voice, background music and speed; audition, play, and compose, which
 * saves the result as a work under the title DialogHelper asks for. The text is kept as a draft
 * under "cache", where the samples and works screens leave the text they send ("txtInput").
 */
public class HomeFragment extends Fragment implements PlayerEventListener {
    LinearLayout mRootLl;
    TextView mHelpTv;
    EditText mInputEt;
    TextView mSizeTv;
    TextView mProgressTv;
    LinearLayout mTopLl;
    DelayTimeView delayView;
    RelativeLayout delayLayout;
    LinearLayout mDelayPanel;
    CircleImageView mAnchorIv;
    GradientView mTagTv;
    TextView mAnchorNameTv;
    LinearLayout mMusicLl;
    TextView mMusicNameTv;
    TextView mSpeedTv;
    LinearLayout mSpeedLl;
    TextView mTxtTv;
    TextView mPlayTv;
    LinearLayout mTTSPanel;
    LinearLayout mRoot;

    private Unbinder unbinder;
    /**
     * The run in progress. It is set to null when the run ends or fails, so callbacks from an
     * older run compare unequal and are dropped.
     */
    private BaseSynthesizer synthesizer;
    /** The last result: its text, voice and speed, and whether it is saved as a work. */
    private TTSData ttsData;
    /**
     * The key of ttsData: text, voice id, speed, emotion and music path joined by '|'. synthesize
     * compares it to decide whether the last result can be reused.
     */
    private String ttsKey;
    /**
     * True once the current ttsData has been added as a work; it stops done from saving the same
     * result twice.
     */
    private boolean saved;
    /** Whether the last result's PCM is made and may be played. */
    private boolean ready;
    /** What to do once the synthesis is done: play it, or also save it. */
    private boolean saveAfter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The binding comes first, because everything below uses the bound view fields.
        unbinder = new HomeFragment_ViewBinding(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        RxBus.get().register(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText below, inserts from events and clearing,
                // rewrites the draft, so the draft always matches the editor.
                SPUtils.put(getActivity(), "cache", s.toString());
                showSize();
            }
        });
        // The text comes from "cache": a saved view state would bring back the text of an older view.
        mInputEt.setSaveEnabled(false);
        // This runs after the watcher is attached, so loading the draft also redraws the count.
        mInputEt.setText((String) SPUtils.get(getActivity(), "cache", ""));
        showVoice();
        showMusic();
        showSpeed();
        // The limit shown depends on the quota, so the count is redrawn once the request succeeds;
        // a failure leaves the old count.
        new BizGetConsumeInfoRequest(getActivity()).consumeInfo(new BizGetConsumeInfoRequest.BizGetConsumeInfoListener() {
            @Override
            public void onSuccess(ConsumeInfo consumeInfo) {
                // The redraw is posted to the view, and the null check skips it once the views
                // have been released.
                view.post(() -> {
                    if (mInputEt != null) {
                        showSize();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Text copied in another app goes into the editor when the setting allows it.
        if (VoiceConfig.getInstance(getActivity()).isClipboardSupported()) {
            String copied = ClipboardHelper.getInstance(getActivity()).paste();
            if (copied != null) {
                // The copied text goes in at the cursor. A selection start of -1 (no cursor)
                // becomes 0, the start of the text. The insert fires the watcher, so the draft is
                // saved too.
                mInputEt.getText().insert(Math.max(mInputEt.getSelectionStart(), 0), copied);
            }
        }
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        if (synthesizer != null) {
            // The run is cancelled and ttsData dropped, so a later view of this fragment never
            // reuses a result that was only partly made.
            synthesizer.cancel();
            ttsData = null;
        }
        PlayerManager.getInstance().stop();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Both subscribers share the tag "refresh"; RxBus routes each event by its type, and both end
     * in onEvent with the event's string.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        onEvent(event.type);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        onEvent(event.tag);
    }

    private void onEvent(String tag) {
        if ("txtInput".equals(tag)) {
            // Replaces the whole text with the draft; the watcher then writes the same text back
            // and redraws the count.
            mInputEt.setText((String) SPUtils.get(getActivity(), "cache", ""));
        } else if ("reset_ttsdata".equals(tag)) {
            // Dropping ttsData makes the next play synthesize again even when the key matches.
            ttsData = null;
            showVoice();
            showMusic();
        } else if ("stop_play".equals(tag)) {
            PlayerManager.getInstance().stop();
        } else if ("music".equals(tag) || "no_selete_music".equals(tag)) {
            showMusic();
            // Only newly chosen music that exists on disk opens the cut dialog; "no_selete_music"
            // just redraws the name.
            if ("music".equals(tag) && hasMusic()) {
                cutMusic();
            }
        } else if ("login".equals(tag) || "vip".equals(tag) || "userinfo".equals(tag)) {
            // A change of account or membership changes the quota, so only the limit in the count
            // is redrawn.
            showSize();
        }
    }

    /** Characters the user may still synthesize: the member quota for a member, else the free one. */
    private int getTextLimit() {
        VoiceConfig config = VoiceConfig.getInstance(getActivity());
        return LoginManager.getInstance(getActivity()).isVip() ? config.getRemainingVipTextNum() : config.getRemainingFreeTextNum();
    }

    private void showSize() {
        // Example: 120 characters with 5000 left shows "120/5000".
        mSizeTv.setText(mInputEt.length() + "/" + getTextLimit());
    }

    private void showVoice() {
        VoiceConfig config = VoiceConfig.getInstance(getActivity());
        mAnchorNameTv.setText(config.getVoicePersonName());
        if (config.getIsSVipVoicePerson()) {
            mTagTv.setVisibility(View.VISIBLE);
            mTagTv.setText("SVIP");
        } else {
            mTagTv.setVisibility(View.GONE);
        }
        // With no icon address the default avatar is set directly, without a load.
        if (StringUtil.isEmpty(config.getAnchorIcon())) {
            mAnchorIv.setImageResource(R.drawable.avatar_default);
        } else {
            GlideLoader.init(getActivity()).applyDefault(R.drawable.avatar_default).load(config.getAnchorIcon()).into(mAnchorIv);
        }
    }

    private void showMusic() {
        VoiceConfig config = VoiceConfig.getInstance(getActivity());
        mMusicNameTv.setText(hasMusic() ? config.getBackgroundMusicName() : "无");
    }

    private boolean hasMusic() {
        VoiceConfig config = VoiceConfig.getInstance(getActivity());
        // Both the setting and the file must hold, so a deleted file counts as no music in the
        // name, the key and the mix.
        return config.isBackgroundMusic() && FileUtil.isExist(musicPath());
    }

    /** The chosen music's file; the settings keep it as "name;path". */
    private String musicPath() {
        String path = VoiceConfig.getInstance(getActivity()).getBackgroundMusicPath();
        // Without a ';', indexOf gives -1 and the whole string is returned. Example:
        // "song;/sdcard/a.mp3" gives "/sdcard/a.mp3".
        return path.substring(path.indexOf(';') + 1);
    }

    /**
     * The music just chosen may be cut (MusicCutDialog), then the music's volume and, under it,
     * the voice's volume set (VolumeDialog).
     */
    private void cutMusic() {
        // The task describes the file already on disk, by name and path, for MusicCutDialog.
        DownloadTask task = new DownloadTask();
        task.taskFrom = DownloadTask.TaskFrom.Local;
        task.name = VoiceConfig.getInstance(getActivity()).getBackgroundMusicName();
        task.localPath = musicPath();
        MusicCutDialog dialog = new MusicCutDialog(getActivity());
        dialog.setTask(task);
        // Runs whether or not the music was cut: the name is redrawn and the two volume dialogs
        // are constructed, text first.
        dialog.setOnCallBackListener(isCut -> {
            showMusic();
            new VolumeDialog(getActivity(), VolumeDialog.TEXT);
            new VolumeDialog(getActivity(), VolumeDialog.MUSIC);
        });
        dialog.show();
    }

    private void showSpeed() {
        // The speed is kept as a string and shown as it is.
        mSpeedTv.setText(VoiceConfig.getInstance(getActivity()).getVoiceSpeed());
    }

    /**
     * Dispatches the editor's taps by view id; any id not listed does nothing.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_anchor_ll) {
            AnchorDialog dialog = new AnchorDialog(getActivity());
            // Only the voice display is redrawn; the key in synthesize picks up the new voice on
            // the next play.
            dialog.setListener(which -> showVoice());
            dialog.show();
        } else if (id == R.id.m_txt_ll) {
            startActivity(new Intent(getActivity(), SamplesActivity.class));
        } else if (id == R.id.m_music_ll) {
            startActivity(new Intent(getActivity(), SelectMusicActivity.class));
        } else if (id == R.id.m_speed_ll) {
            showSpeedDialog();
        } else if (id == R.id.m_insert_tv) {
            insertDelay();
        } else if (id == R.id.m_polyphonic_tv) {
            showPolyphonic();
        } else if (id == R.id.m_delete_tv) {
            // Clearing fires the watcher, so the draft becomes empty too.
            mInputEt.setText("");
        } else if (id == R.id.m_computer_tv) {
            // The saved work goes to the export screen, whose choices include a computer (U disk).
            if (ttsData != null && saved) {
                ExportActivity.startWithTtsData(getActivity(), "tts", ExportManager.toAudioItem(ttsData));
            } else {
                ToastUtil.show(getActivity(), "请先合成作品");
            }
        } else if (id == R.id.m_help_tv) {
            HelpActivity.startThis(getActivity(), "使用帮助", ServerSetting.url("https://www.help-portal.example/newapp/default/#/pages/help/help?app=语音合成助手"));
        } else if (id == R.id.m_try_tv) {
            final String text = mInputEt.getText().toString();
            // The audition is measured against the limit from GrayControlManage, not the user's
            // quota. Longer text goes through TextLimitDialog, and on confirm only the first limit
            // characters are synthesized. Example: with limit 300 and 450 characters of text, the
            // first 300 are played.
            final int limit = GrayControlManage.instance(getActivity()).getSvipTextLimit();
            if (text.length() > limit) {
                TextLimitDialog dialog = new TextLimitDialog(getActivity());
                dialog.setText(text);
                dialog.setOnCallBackListener(() -> synthesize(text.substring(0, limit), false));
                dialog.show();
            } else {
                synthesize(text, false);
            }
        } else if (id == R.id.m_single_tv) {
            // Plays only the sentence around the cursor, without saving.
            synthesize(currentSentence(), false);
        } else if (id == R.id.m_play_tv) {
            // The same button stops playback that is running; otherwise it plays the whole text,
            // reusing the last result when nothing has changed.
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().stop();
            } else {
                synthesize(mInputEt.getText().toString(), false);
            }
        } else if (id == R.id.m_compose_tv) {
            // Compose is play with save, so the same result may also become a work.
            synthesize(mInputEt.getText().toString(), true);
        }
    }

    private void showSpeedDialog() {
        final SeekBar seekBar = new SeekBar(getActivity());
        // Both values are strings parsed here; a value that is not a number throws
        // NumberFormatException. The bar runs from 0 to the maximum.
        seekBar.setMax(Integer.parseInt(VoiceConfig.getInstance(getActivity()).getMaxVoiceSpeed()));
        seekBar.setProgress(Integer.parseInt(VoiceConfig.getInstance(getActivity()).getVoiceSpeed()));
        new AlertDialog.Builder(getActivity()).setTitle("语速").setView(seekBar)
                .setPositiveButton("确定", (d, w) -> {
                    // The speed is stored only on OK; cancelling leaves it unchanged.
                    VoiceConfig.getInstance(getActivity()).setVoiceSpeed(seekBar.getProgress());
                    showSpeed();
                }).setNegativeButton("取消", null).show();
    }

    /** The first tap opens the pause panel; the next puts the chosen pause at the cursor. */
    private void insertDelay() {
        if (mDelayPanel.getVisibility() != View.VISIBLE) {
            mDelayPanel.setVisibility(View.VISIBLE);
            return;
        }
        // The panel's progress is in tenths of a second, so 15 gives "[1.5秒]". Locale.US keeps the
        // decimal point a dot whatever the device locale, which is the form currentSentence's
        // pattern strips.
        String mark = String.format(java.util.Locale.US, "[%.1f秒]", delayView.getProgress() / 10f);
        mInputEt.getText().insert(Math.max(mInputEt.getSelectionStart(), 0), mark);
        // The panel closes after each insert, so the next tap opens it again.
        mDelayPanel.setVisibility(View.GONE);
    }

    /** The readings of the character before the cursor (or selected); the one chosen replaces it. */
    private void showPolyphonic() {
        final int end = Math.max(mInputEt.getSelectionEnd(), 0);
        // With a selection, start is its start; with only a cursor, start is the character just
        // before it. Example: cursor at 5 with no selection gives start 4 and end 5. A cursor at
        // 0, or none, gives start -1 and is rejected.
        final int start = mInputEt.getSelectionStart() < end ? mInputEt.getSelectionStart() : end - 1;
        // A selection longer than one character is rejected as well.
        if (start < 0 || end - start != 1) {
            ToastUtil.show(getActivity(), "请选中一个多音字");
            return;
        }
        String word = mInputEt.getText().toString().substring(start, end);
        for (String line : getResources().getStringArray(R.array.polyphonic)) {
            // Each array entry holds the character followed by its readings, separated by '|'; the
            // dialog shows only the readings.
            final String[] parts = line.split("\\|");
            if (parts[0].equals(word)) {
                PolyphonicDialog dialog = new PolyphonicDialog(getActivity());
                dialog.setItems(Arrays.copyOfRange(parts, 1, parts.length));
                dialog.setListener(new com.welretix.texttospeech.common.callback.DialogCallback() {
                    @Override
                    public void onSelected(int index) {
                        // index counts from the first reading, hence the +1. Only the reading's
                        // last character replaces the word, at the start and end captured when the
                        // dialog opened.
                        String reading = parts[index + 1];
                        mInputEt.getText().replace(start, end, reading.substring(reading.length() - 1));
                    }
                });
                dialog.show();
                return;
            }
        }
        // Reached only when no entry's first part equals the word.
        ToastUtil.show(getActivity(), "“" + word + "”不是多音字");
    }

    /** The sentence the cursor stands in, without the pause marks it opens with. */
    private String currentSentence() {
        String text = mInputEt.getText().toString();
        int at = Math.max(mInputEt.getSelectionStart(), 0);
        String dots = "。！？!?\n";
        int start = at;
        // Walks back to just after the last sentence end (one of 。！？!? or a newline) before the
        // cursor.
        while (start > 0 && dots.indexOf(text.charAt(start - 1)) < 0) {
            start--;
        }
        int end = at;
        // Walks forward past the next sentence end, and the post-increment keeps that character in
        // the range. Example: in "ab!cd?ef" with the cursor at 4, start stops at 3 and end at 6,
        // giving "cd?".
        while (end < text.length() && dots.indexOf(text.charAt(end++)) < 0) {
        }
        // One or more pause marks at the start, such as "[1.5秒][2秒]", are removed; marks inside
        // the sentence stay.
        return text.substring(start, end).replaceFirst("^(\\[\\d+(\\.\\d+)?秒\\])+", "");
    }

    /**
     * Synthesizes text with the chosen voice, unless the last result is of the same text, voice
     * and speed; then plays it, and with save also keeps it as a work. A user without membership
     * may synthesize no more than the free characters left.
     */
    private void synthesize(String text, boolean save) {
        // Text that is blank after trimming shows a toast and stops here.
        if (StringUtil.isEmpty(text.trim())) {
            ToastUtil.show(getActivity(), "请输入文字");
            return;
        }
        // Members skip this check; anyone else is refused when the text is longer than their free
        // characters left.
        if (!LoginManager.getInstance(getActivity()).isVip() && text.length() > getTextLimit()) {
            new FreeNumDialog(getActivity()).show();
            return;
        }
        VoiceConfig config = VoiceConfig.getInstance(getActivity());
        // Any change in text, voice, speed, emotion or usable music makes a new key. Example: the
        // same text after a speed change misses the key and is synthesized again.
        String key = text + "|" + config.getVoicePersonId() + "|" + config.getVoiceSpeed() + "|" + config.getVoiceEmotion()
                + "|" + (hasMusic() ? config.getBackgroundMusicPath() : "");
        // saveAfter is set before the reuse check, so a compose tap on a finished audition saves
        // it without synthesizing again.
        saveAfter = save;
        // Any playing result stops first, so playback always starts from the beginning.
        PlayerManager.getInstance().stop();
        // If the key is the same but the result is not ready yet, nothing happens now; done runs
        // when the pending run finishes, with the latest saveAfter.
        if (ttsData != null && key.equals(ttsKey)) {
            if (ready) {
                done();
            }
            return;
        }
        if (synthesizer != null) {
            // A new key cancels the running synthesis; its callbacks are then ignored, because
            // synthesizer no longer equals their run.
            synthesizer.cancel();
        }
        ttsKey = key;
        ttsData = new TTSData();
        ttsData.text = text;
        ttsData.textLength = text.length();
        // The start time in milliseconds also serves as the name of the MP3 and PCM files.
        ttsData.time = String.valueOf(System.currentTimeMillis());
        ttsData.voiceName = config.getVoicePersonName();
        ttsData.anchorid = config.getVoicePersonId();
        ttsData.anchorImgUrl = config.getAnchorIcon();
        ttsData.anchorstyle = config.getVoiceEmotion();
        ttsData.anchordegree = config.getVoiceDegree();
        ttsData.speed = config.getVoiceSpeed();
        ttsData.authorid = UserBizInfo.instance(getActivity()).userid;
        ttsData.isVip = LoginManager.getInstance(getActivity()).isVip();
        saved = false;
        ready = false;
        mProgressTv.setText("合成中…");
        // current is captured so that each callback can check whether its run is still the one in
        // synthesizer.
        final BaseSynthesizer current = BaseSynthesizer.create(getActivity());
        synthesizer = current;
        synthesizer.setSynthesizerManageListener(new BaseSynthesizer.SynthesizerManageListener() {
            @Override
            public void onSynthesizePlaying() {
                current.continueSycn();
            }

            @Override
            public void onSynthesizeBufferProgress(int progress) {
                // Once the view is gone, progress is dropped.
                if (mProgressTv == null) {
                    return;
                }
                mProgressTv.post(() -> {
                    // Progress from a cancelled run is dropped so it cannot overwrite the new
                    // run's text.
                    if (synthesizer == current) {
                        mProgressTv.setText("合成中 " + progress + "%");
                    }
                });
            }

            /** Nothing plays while the work is made, so the engine is let on at once. */
            @Override
            public void onSynthesizeFlameEnd(int frame, String file) {
                current.continueSycn();
            }

            @Override
            public void onSynthesizeEnd(int code, String message) {
                if (mProgressTv == null) {
                    return;
                }
                mProgressTv.post(() -> {
                    // Only the first end of the current synthesis counts.
                    if (synthesizer == current) {
                        synthesizer = null;
                        // When code is 0, message carries the produced file's path, and end checks
                        // that the file exists.
                        end(code, message);
                    }
                });
            }

            @Override
            public void onSynthesizeFailed(String code) {
                if (mProgressTv == null) {
                    return;
                }
                mProgressTv.post(() -> {
                    if (synthesizer == current) {
                        synthesizer = null;
                        // The failed result is dropped, so the next tap synthesizes again.
                        ttsData = null;
                        mProgressTv.setText("合成失败");
                    }
                });
            }

            @Override
            public void onSynthesizePause() {
            }

            @Override
            public void onSynthesizeRange(int start, int length) {
            }
        });
        // The engine receives the same object that will later hold the work's file names and
        // lengths.
        synthesizer.start(ttsData);
    }

    private void end(int code, String message) {
        if (code == 11111) {
            // The engine found too few characters left for the text: the way to buy more.
            onSynthesizeFailed(message);
            new FreeNumDialog(getActivity()).show();
            return;
        }
        // Any non-zero code, or a reported path with no file behind it, fails the run.
        if (code != 0 || !FileUtil.isExist(message)) {
            onSynthesizeFailed(message);
            return;
        }
        // The works folder is created if it is missing; the call changes nothing if the folder
        // exists.
        new File(CommonConfig.getWorksPath()).mkdirs();
        // The MP3 is named after the start time, so each result gets its own file.
        ttsData.mp3worksName = ttsData.time + ".mp3";
        final String mp3 = ttsData.getMp3worksPath();
        if (hasMusic()) {
            VoiceConfig config = VoiceConfig.getInstance(getActivity());
            ttsData.bgMusicName = config.getBackgroundMusicName();
            ttsData.musicurl = config.getBackgroundMusicUrl();
            ttsData.musicVolumeRatio = String.valueOf(config.getBackgroundMusicVolume());
            // Milliseconds are rounded up to whole seconds: 4200 ms gives 5, 4000 gives 4, and an
            // unknown length gives 0.
            int seconds = (int) ((duration(message) + 999) / 1000);
            // The mix writes mp3 and then reports to Done; both volumes are read from the settings
            // at this moment, not from when synthesis began.
            new AddBgMusic(musicPath(), message, String.valueOf(config.getBackgroundMusicVolume()),
                    String.valueOf(config.getTextVolume()), 0, seconds, mp3, new Done());
        } else {
            FileUtil.copyFile(message, mp3);
            // Without music, the engine's file is copied and Done is called directly with success,
            // so both paths meet in Done.
            new Done().cmdResult(FfmpgeCMD.SUCCESS, "");
        }
    }

    /** Length of an audio file in milliseconds, 0 when unknown. */
    private static long duration(String path) {
        MediaInformation info = FFprobe.getMediaInformation(path);
        return info == null || info.getDuration() == null ? 0 : info.getDuration();
    }

    /** The work's MP3 is made: its PCM is made for the player. */
    private class Done implements FfmpgeCMD.CMDCallback {
        @Override
        public void cmdResult(int result, String errMsg) {
            // Once the view is gone, the result is dropped so it is never reused later.
            if (mProgressTv == null) {
                ttsData = null;
                return;
            }
            if (result != FfmpgeCMD.SUCCESS) {
                onSynthesizeFailed(errMsg);
                return;
            }
            // The length is measured on the final MP3, music included.
            ttsData.duration = duration(ttsData.getMp3worksPath());
            ttsData.totaltime = ttsData.getDuration();
            // The lyrics go beside the work: each sentence at its share of the duration.
            ttsData.lrcFileName = ttsData.getLrcworksPath();
            LrcEngine.createLrcFilePath(ttsData.lrcFileName, ttsData.text, ttsData.duration);
            // The PCM goes to the temp folder under the same time-based name.
            ttsData.rawPcmFileName = CommonConfig.getTmpPath() + ttsData.time + ".pcm";
            FfmpgeCMD.mp3ToPcm(ttsData.rawPcmFileName, ttsData.getMp3worksPath(), new FfmpgeCMD.CMDCallback() {
                @Override
                public void cmdResult(int result, String errMsg) {
                    if (mProgressTv == null) {
                        ttsData = null;
                        return;
                    }
                    if (result != FfmpgeCMD.SUCCESS) {
                        onSynthesizeFailed(errMsg);
                    } else {
                        mProgressTv.post(() -> {
                            // ready is set before the view check, marking the result usable by a
                            // later synthesize call with the same key.
                            ready = true;
                            if (mProgressTv != null) {
                                mProgressTv.setText("");
                                // Plays the PCM and, if saveAfter holds, saves the result as a
                                // work.
                                done();
                            }
                        });
                    }
                }

                @Override
                public void cmdProgress(int progress) {
                }
            });
        }

        @Override
        public void cmdProgress(int progress) {
        }
    }

    /** Plays the result; with save, it becomes a work and is named. */
    private void done() {
        // The fragment receives the player's events so it can switch the play button's label.
        PlayerManager.getInstance().play(ttsData.rawPcmFileName, this);
        // A repeated compose of the same result adds no second work; a new key resets saved.
        if (saveAfter && !saved) {
            saved = true;
            // The work is stored before the title dialog opens, so it is kept even if that dialog
            // is dismissed.
            TTSDataManager.instance(getActivity()).addTTSData(ttsData);
            DialogHelper.showInputTitleDialog(getActivity(), ttsData, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onYes() {
                    ToastUtil.show(getActivity(), "已保存到作品");
                }

                @Override
                public void onNo() {
                }
            });
        }
    }

    /**
     * Used for engine, mix, copy and conversion failures alike; it clears the run and result
     * through a post, so the fields are changed on the main thread.
     */
    private void onSynthesizeFailed(String code) {
        if (mProgressTv == null) {
            return;
        }
        mProgressTv.post(() -> {
            synthesizer = null;
            ttsData = null;
            mProgressTv.setText("合成失败");
        });
    }

    @Override
    public void onPlayOpening() {
    }

    @Override
    public void onPlayPrepare() {
    }

    @Override
    public void onPlayStarted() {
        // The button shows the stop label while playing.
        mPlayTv.post(() -> mPlayTv.setText("停止"));
    }

    @Override
    public void onPlayStopped() {
        mPlayTv.post(() -> mPlayTv.setText("播放"));
    }

    @Override
    public void onPlayPaused() {
    }

    @Override
    public void onPlayResumed() {
    }

    @Override
    public void onPlayFinished() {
        // Finishing and errors (below) reset the button just as a stop does.
        onPlayStopped();
    }

    @Override
    public void onErrorOccured(int errorCode, String desc) {
        onPlayStopped();
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onStreamDataEnd() {
    }
}
