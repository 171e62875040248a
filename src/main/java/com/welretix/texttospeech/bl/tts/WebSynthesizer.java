/*
 * Turns the current text into speech through remote requests, one audio frame at a time, and
 * reports progress to mSynthesizerManageListener. initSpeechParams picks one of two plans: a
 * single request for the whole text (isOnlySync or short text), or a split request whose response
 * fills list, taskId and mTotalFrames and posts MSG_GET_TOKEN to mHandler, which calls
 * startSynthesizer. startSynthesizer either reuses an MP3 already on disk for mFrame or sends a
 * synthesis request whose MP3 is then downloaded. onSynthesisCompleted then advances mFrame (and
 * muiltIndex in multi mode) and either continues with the next frame or calls end. Synthesis and
 * download callbacks compare the frame they were sent for with the current counter, so late
 * results for an earlier frame are dropped. cancel sets isCanceled and clears isWorking, while
 * continueSycn and resetContinueData manage isOver and the continue counters at every third frame.
 */
package com.welretix.texttospeech.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.SynInfos;
import com.welretix.texttospeech.common.config.EventLogger;
import com.welretix.texttospeech.common.callback.NetworkClient;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.export.DownloadManager;
import com.welretix.texttospeech.export.DownloadUtil;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import toolkit.core.util.AudioFormats;
import com.my.utils.ToastUtil;
import toolkit.core.util.files.SynthFileChecker;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebSynthesizer extends BaseSynthesizer {

    /**
     * Speed and voice read from VoiceConfig in initSpeechParams; synthesis responses whose request
     * used different values are ignored, so reloading them makes requests in flight stale.
     */
    private String speechRate;
    private String voiceId;
    /**
     * In multi mode, position within the current list of split pieces; mFrame is not reset with
     * it, so mFrame can be ahead of this index.
     */
    int muiltIndex = 0;
    /**
     * The only message mHandler acts on; it starts synthesis once a split response has arrived or
     * a stored split list is reused.
     */
    private static final int MSG_GET_TOKEN = 1;
    String rawPath;
    /**
     * Stream on the file for the current frame; startSynthesizer drops it once that file has gone
     * and opens a new one when the file is missing or small.
     */
    private FileOutputStream mOs;
    /**
     * Text pieces from the split response, indexed by mFrame in single-text mode and by muiltIndex
     * in multi mode.
     */
    List<String> list = new ArrayList<>();
    /**
     * Set by resetContinueData after every third frame when continueSycn has not been called;
     * continueSycn resets the continue counters only while this is true.
     */
    boolean isOver = false;
    /**
     * Set by continueSycn so that resetContinueData resets the counters at once instead of setting
     * isOver.
     */
    boolean isReset = false;
    /**
     * Overall frame count in multi mode, mFrame at split time plus the pieces returned; used as
     * the progress denominator.
     */
    int muiltTotalFrames;

    public WebSynthesizer(Context context) {
        super(context);
    }

    /**
     * The no-argument Handler constructor binds messages to the looper of the thread that builds
     * this object. A message arriving while isWorking is already true is dropped, so queued
     * duplicates do not start a second run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    if (!isWorking) {
                        isWorking = true;
                        startSynthesizer();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void resumeSpeaking() {

    }

    @Override
    public void stopSpeaking() {

    }

    /**
     * Removing queued MSG_GET_TOKEN messages keeps an already delivered split result from starting
     * synthesis, and isCanceled makes synthesis callbacks in flight return without acting.
     * isWorking is cleared so a later start message can run again.
     */
    @Override
    public void cancel() {
        super.cancel();
        mHandler.removeMessages(MSG_GET_TOKEN);
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }
    }

    /**
     * If resetContinueData has already set isOver, the counters go back to 0 and 3 and, while
     * frames remain, continueSynthesizer resumes at once. Otherwise isReset stays set and
     * resetContinueData applies it at the next third frame.
     */
    @Override
    public void continueSycn() {
        isReset = true;
        if (isOver) {
            continueNum = 0;
            continueSize = 3;
            isOver = false;
            if (mFrame < mTotalFrames) {
                isReset = false;
                continueSynthesizer();
            }
        }
    }

    @Override
    public void initSpeechParams() {
        voiceId = VoiceConfig.getInstance(mContext).getVoicePersonId();
        speechRate = VoiceConfig.getInstance(mContext).getVoiceSpeed();
        mText = getSynText(mText, true);
        // isOnlySync and texts of at most 300 characters run as one frame; setting isWorking here
        // lets startSynthesizer pass its guard without going through the handler.
        if (isOnlySync) {
            isWorking = true;
            mTotalFrames = 1;
        } else {
            // A non-empty taskId means an earlier split exists, but multi mode still clears it and
            // asks for a new split, restarting muiltIndex at 0.
            if (AudioFormats.FormatChecker.isNotEmpty(taskId)) {
                if (isMulti) {
                    //请求分割接口
                    taskId = "";
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    if (mText.length() <= 300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        // A long text reuses the stored pieces when list is non-empty (for
                        // example, 5 pieces give mTotalFrames 5) and starts through the handler
                        // without a new request; an empty list falls back to a split request.
                        if (list != null && list.size() != 0) {
                            mTotalFrames = list.size();
                            mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                        } else {
                            requestSpliteText();
                        }
                    }
                }
            } else {
                // Without a taskId, multi mode and texts over 300 characters need a split request
                // before anything can start.
                if (isMulti) {
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    if (mText.length() <= 300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        requestSpliteText();
                    }
                }
            }
        }
    }

    public void onSynthesisCompleted() {
        // Progress already at 100 with no synthesized file means nothing was produced. The anchor
        // language ZH or EN picks a message saying this voice plays only that language; any other
        // value only clears isWorking before returning.
        if (mTotalBufferProgress == 100 && !SynthFileChecker.hasFile(getSynthesizerFilePath())) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                EventLogger.logEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放中文");
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                EventLogger.logEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        // Progress is an integer percent of frames done. In multi mode, mFrame 5 with
        // muiltTotalFrames 8 gives 6*100/8 = 75; otherwise, frame 0 of 3 gives 100/3 = 33.
        if (isMulti) {
            mTotalBufferProgress = (mFrame + 1) * 100 / muiltTotalFrames;
        } else {
            mTotalBufferProgress = (mFrame + 1) * 100 / mTotalFrames;
        }
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        // The first frame reports onSynthesizePlaying; each later frame reports its index and file
        // name instead.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        } else {
            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
        }
        isComplete = true;
        mFrame++;
        // In multi mode the batch ends when muiltIndex reaches the piece count of the last split,
        // even though mFrame may be larger; otherwise it ends when the advanced mFrame reaches
        // mTotalFrames. Both endings force progress to 100 and hand lastParam to end().
        if (isMulti) {
            muiltIndex++;
            if (muiltIndex >= mTotalFrames) {
                isWorking = false;
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
                return;
            }
            // Must run after mFrame has advanced, since resetContinueData tests the frame just
            // finished.
            resetContinueData();
            continueSynthesizer();
        } else {
            if (mFrame >= mTotalFrames) {
                isWorking = false;
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
            } else {
                resetContinueData();
                continueSynthesizer();
            }
        }
    }

    private void resetContinueData() {
        // Tests the frame just completed, mFrame - 1: frames 3, 6, 9 and so on set isOver, and
        // frame 0 never does. For example, finishing frame 3 leaves mFrame at 4, and 4 - 1 = 3
        // divides by 3. A pending isReset resets the counters to 0 and 3 straight away instead.
        if (mFrame - 1 > 0 && (mFrame - 1) % 3 == 0) {
            isOver = true;
            if (isReset) {
                continueNum = 0;
                continueSize = 3;
                isOver = false;
            }
        }
    }

    /**
     * Asks endpoint 1014 to synthesize one split piece of task taskId. The piece sent is
     * list.get(frame) and the anchor is the voiceId field; the text and chosenVoiceID arguments
     * are only compared when the response returns. In multi mode, frame is muiltIndex.
     */
    private void requestSysc(String text, String chosenVoiceID, String mSysthesizerSpeed, int frame) {
        HashMap<String, Object> itemMap = new HashMap<>();
        itemMap.put("isNewText", "1");
        itemMap.put("anchor", voiceId);
        itemMap.put("anchorVolume", "50");
        itemMap.put("speed", mSysthesizerSpeed);
        // Degree and style come from VoiceConfig only when emotion is enabled; otherwise both are
        // sent as "0".
        if (VoiceConfig.getInstance(mContext).isVoiceEmotion()) {
            itemMap.put("isEmotion", "1");
            itemMap.put("degree", VoiceConfig.getInstance(mContext).getVoiceDegree());
            itemMap.put("style", VoiceConfig.getInstance(mContext).getVoiceEmotion());
        } else {
            itemMap.put("isEmotion", "0");
            itemMap.put("degree", "0");
            itemMap.put("style", "0");
        }
        itemMap.put("currentFrame", "" + frame);
        itemMap.put("totalFrame", "" + mTotalFrames);
        itemMap.put("taskId", this.taskId);
        itemMap.put("text", list.get(frame));
        itemMap.put("isSrt", "1");

        // The same fixed advance settings as requestSingleFrame, except textInterval, which is 0
        // here and 3 there.
        HashMap<String, String> advanceMap = new HashMap<>();
        advanceMap.put("afterTextTime", "0");
        advanceMap.put("beforeTextTime", "2");
        advanceMap.put("loopTime", "1");
        advanceMap.put("musicEndTime", "-1");
        advanceMap.put("musicStartTime", "0");
        advanceMap.put("musicVolumeRatio", "1");
        advanceMap.put("textInterval", "0");
        advanceMap.put("textVolumeRatio", "1");
        itemMap.put("advance", advanceMap);


        // The parameters of the final frame are kept for end(), which receives them once the last
        // frame completes. This uses the frame argument, the position within the current batch.
        if (frame + 1 == mTotalFrames) {
            lastParam = new HashMap<>();
            lastParam.put("currentFrame", "" + frame);
            lastParam.put("totalFrame", "" + mTotalFrames);
            lastParam.put("taskId", this.taskId);
            lastParam.put("isSrt", "1");
            lastParam.put("advance", advanceMap);
        }
        NetworkClient.postRequest(mContext, "1014", new Gson().toJson(itemMap), 0, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // A result is dropped if the run was cancelled, if the expected frame has moved
                // on, if speed or voice changed since the request, or if mText no longer contains
                // the piece.
                if (isCanceled) {
                    return;
                }
                if (isMulti) {
                    if (frame != muiltIndex || !mSysthesizerSpeed.equals(speechRate) || !chosenVoiceID.equals(voiceId)) {
                        return;
                    }
                } else {
                    if (frame != mFrame || !mSysthesizerSpeed.equals(speechRate) || !chosenVoiceID.equals(voiceId)) {
                        return;
                    }
                }
                if (!mText.contains(text)) {
                    return;
                }
                // An MP3 over 1000 bytes already stored for mFrame counts as done, so the download
                // is skipped.
                if (FileUtils.exists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) > 1000L) {
                    onSynthesisCompleted();
                } else {
                    SynInfos synInfos = new Gson().fromJson(data, SynInfos.class);
                    // The file is named by mFrame, the overall counter, even in multi mode, where
                    // frame is the piece index.
                    DownloadManager.getInstance().download(synInfos.rawMp3Url, StoragePaths.getMp3Dir(), "." + mFrame + ".mp3", new DownloadUtil.ExportListener() {
                        @Override
                        public void onSuccess() {
                            // Repeats the frame and text checks because the counters may have
                            // moved during the download; speed and voice are not checked again.
                            if (isMulti) {
                                if (frame != muiltIndex) return;
                            } else {
                                if (frame != mFrame) return;
                            }
                            if (!mText.contains(text)) {
                                return;
                            }
                            onSynthesisCompleted();
                        }

                        @Override
                        public void onError(String message) {
                            // Codes 100046 to 100051 are all reported as 100046; any other
                            // download error ends the run with 500.
                            if (message.equals("100046") || message.equals("100047") || message.equals("100048") || message.equals("100049") || message.equals("100050") || message.equals("100051")) {
                                mSynthesizerManageListener.onSynthesizeFailed("100046");
                            } else {
                                mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // Same grouping as for download errors, plus 100054 and 100055, which end the run
                // with 100055 and then also report a failure; anything else ends with 500 and
                // reports 500.
                if (code.equals("100046") || code.equals("100047") || code.equals("100048") || code.equals("100049") || code.equals("100050") || code.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(code) || "100055".equals(code)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, message);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, message);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Failures without a code go to ErrorDispatcher together with this callback.
                ErrorDispatcher.dispatch(this, errorMsg);
            }
        });
    }

    /**
     * Sends num to endpoint 1155, with type 2 for an SVip voice person and 1 otherwise. It shows a
     * toast with num on success or on an uncoded failure, while coded failures go to
     * ErrorDispatcher.
     */
    public void requestTextControl(String num) {
        HashMap<String, Object> itemMap = new HashMap<>();
        if (VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()) {
            itemMap.put("type", "2");
        } else {
            itemMap.put("type", "1");
        }
        itemMap.put("textnum", num);

        NetworkClient.sendRequest(mContext, "1155", (new Gson().toJson(itemMap)), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mContext, "增加虚拟消耗[ " + num + " ]成功");
            }

            @Override
            public void onFailed(String code, String message) {
                ErrorDispatcher.dispatchWithCode(this, code, message);
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtil.show(mContext, "增加虚拟消耗[ " + num + " ]失败" + errorMsg);
            }
        });
    }

    /**
     * Synthesizes the whole text in one request to endpoint 1001, with no taskId or frame fields.
     * startSynthesizer uses it only outside multi mode when mTotalFrames is 1, so the staleness
     * check compares frame with mFrame alone.
     */
    private void requestSingleFrame(String text, String chosenVoice, String speed, int frame) {
        HashMap<String, Object> itemMap = new HashMap<>();
        itemMap.put("isNewText", "1");
        itemMap.put("anchor", voiceId);
        itemMap.put("anchorVolume", "50");
        itemMap.put("speed", speed);
        if (VoiceConfig.getInstance(mContext).isVoiceEmotion()) {
            itemMap.put("isEmotion", "1");
            itemMap.put("degree", VoiceConfig.getInstance(mContext).getVoiceDegree());
            itemMap.put("style", VoiceConfig.getInstance(mContext).getVoiceEmotion());
        } else {
            itemMap.put("isEmotion", "0");
            itemMap.put("degree", "0");
            itemMap.put("style", "0");
        }
        itemMap.put("text", text);


        HashMap<String, String> advanceMap = new HashMap<>();
        advanceMap.put("afterTextTime", "0");
        advanceMap.put("beforeTextTime", "2");
        advanceMap.put("loopTime", "1");
        advanceMap.put("musicEndTime", "-1");
        advanceMap.put("musicStartTime", "0");
        advanceMap.put("musicVolumeRatio", "1");
        advanceMap.put("textInterval", "3");
        advanceMap.put("textVolumeRatio", "1");
        itemMap.put("advance", advanceMap);

        NetworkClient.postRequest(mContext, "1001", new Gson().toJson(itemMap), 0, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                if (isCanceled) {
                    return;
                }
                if (frame != mFrame || !speed.equals(speechRate) || !chosenVoice.equals(WebSynthesizer.this.voiceId)) {
                    return;
                }
                if (!mText.contains(text)) {
                    return;
                }
                if (FileUtils.exists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) > 1000L) {
                    onSynthesisCompleted();
                } else {
                    SynInfos synInfos = new Gson().fromJson(data, SynInfos.class);
                    DownloadManager manager = DownloadManager.getInstance();
                    // With subtitles enabled (getIsSrt equals "1") and a lyric URL present, the
                    // LRC file is also downloaded; its callbacks are empty, so its result never
                    // affects completion.
                    if (VoiceConfig.getInstance(mContext).getIsSrt().equals("1")) {
                        if (AudioFormats.FormatChecker.isNotEmpty(synInfos.ossLrcUrl)) {
                            manager.download(synInfos.ossLrcUrl, StoragePaths.getLrcDir(), mTtsData.tempDir + "lrc.lrc", new DownloadUtil.ExportListener() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(String message) {
                                }
                            });
                        }
                    }
                    manager.download(synInfos.rawMp3Url, StoragePaths.getMp3Dir(), "." + mFrame + ".mp3", new DownloadUtil.ExportListener() {
                        @Override
                        public void onSuccess() {
                            // Unlike the download in requestSysc, this success handler checks only
                            // the frame, not the text.
                            if (frame != mFrame)
                                return;
                            onSynthesisCompleted();
                        }

                        @Override
                        public void onError(String message) {
                            if (message.equals("100046") || message.equals("100047") || message.equals("100048") || message.equals("100049") || message.equals("100050") || message.equals("100051")) {
                                mSynthesizerManageListener.onSynthesizeFailed("100046");
                            } else {
                                mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (code.equals("100046") || code.equals("100047") || code.equals("100048") || code.equals("100049") || code.equals("100050") || code.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(code) || "100055".equals(code)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, message);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, message);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ErrorDispatcher.dispatch(this, errorMsg);
            }
        });
    }

    /**
     * Sends the whole mText to endpoint 1012 and stores the returned pieces, taskId and piece
     * count. In multi mode the overall total adds the pieces to the frames already done; for
     * example, mFrame 5 and 3 pieces give 8. Synthesis then starts through mHandler, whose
     * isWorking check skips the start if a run is already working.
     */
    private void requestSpliteText() {
        HashMap<String, Object> itemMap = new HashMap<>();
        itemMap.put("text", mText);
        NetworkClient.postRequest(mContext, "1012", (new Gson().toJson(itemMap)), 0, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                SynInfos synInfos = new Gson().fromJson(data, SynInfos.class);
                list = synInfos.serverUri;
                taskId = synInfos.taskId;
                mTotalFrames = synInfos.totalFrames;
                if (isMulti) {
                    muiltTotalFrames = mFrame + mTotalFrames;
                }
                mHandler.sendEmptyMessage(MSG_GET_TOKEN);
            }

            @Override
            public void onFailed(String code, String message) {
                if (code.equals("100046") || code.equals("100047") || code.equals("100048") || code.equals("100049") || code.equals("100050") || code.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(code) || "100055".equals(code)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, message);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, message);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ErrorDispatcher.dispatch(this, errorMsg);
            }
        });
    }

    @Override
    public void startSynthesizer() {
        // Proceeds only after initSpeechParams or the handler has set isWorking.
        if (!isWorking)
            return;
        // A stream left over from a file that has since gone is closed and dropped, so a fresh one
        // is opened below.
        if (!new File(getFileName(mFrame)).exists()) {
            if (mOs != null) {
                try {
                    mOs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mOs = null;
        }
        // For a missing file, opening a FileOutputStream creates it at getFileName(mFrame); for
        // one under 1000 bytes it truncates it to empty. A failure is only printed and leaves mOs
        // null.
        if (!FileUtils.exists(getFileName(mFrame)) || (FileUtils.exists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) < 1000L)) {
            if (mOs == null) {
                try {
                    mOs = new FileOutputStream(getFileName(mFrame));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        isComplete = false;
        // Only a file over 1000 bytes counts as a frame already downloaded; any smaller file,
        // including one just created above, leads to a request.
        if (FileUtils.exists(getFileName(mFrame)) && FileUtils.getFileSize(mContext, getFileName(mFrame)) > 1000L) {
            onSynthesisCompleted();
        } else {
            // Multi mode sends the piece at muiltIndex, a one-frame plan sends the whole text, and
            // a split text sends the piece at mFrame.
            if (isMulti) {
                requestSysc(list.get(muiltIndex), voiceId, speechRate, muiltIndex);
            } else if (mTotalFrames == 1) {
                requestSingleFrame(mText, voiceId, speechRate, mFrame);
            } else {
                requestSysc(list.get(mFrame), voiceId, speechRate, mFrame);
            }
        }
    }

    /**
     * Parameters of the final frame handed to end(). Within this class only requestSysc assigns
     * it, so a single-frame run passes end() whatever value the field already holds.
     */
    HashMap<String, Object> lastParam;
}
