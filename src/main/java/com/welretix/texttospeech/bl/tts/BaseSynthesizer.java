package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.my.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 合成器基类: the text of a TTSData is synthesized frame by frame into getFileName(frame); a pause
 * mark "[n秒]" in the text ends a split and becomes silence after its last frame. The listener
 * hears each frame; at the end the frames are joined into getSynthesizerFilePath(). After three
 * frames ahead the engine waits for continueSycn(), which the player calls as it plays.
 */
public abstract class BaseSynthesizer {
    private static final String DOTS = "。，！？；：、.,!?;:\n";
    /** Text, voice and speed of the frames in the temp folder. */
    private static String sFramesKey;

    protected Context mContext;
    protected TTSData mTtsData;
    protected String mText = "";
    /** The cleaned text being synthesized: an answer for a piece no longer in it is dropped. */
    protected String mSyncText = "";
    protected Anchor mAnchor;
    protected AnchorManager mAnchorManager;
    protected SynthesizerManageListener mSynthesizerManageListener;

    /** Characters one request may carry. */
    protected int ONE_COUNT = 100;
    protected int mFrame;
    protected int mTotalFrames;
    protected int mTotalBufferProgress;
    protected int mStartIndex;
    protected int mEndIndex;
    protected int backLength;
    protected int mTokenRetryTime;
    protected int continueNum;
    protected int continueSize = 3;
    protected String taskId = "";
    protected boolean isWorking;
    protected boolean isComplete;
    protected boolean isCanceled;
    protected boolean isRefreshToken;
    protected boolean isMulti;
    protected boolean isOnlySync;

    protected List<SplitText> splitTexts = new ArrayList<>();
    protected int splitIndex;
    protected int textIndex;

    private final Handler mContinueHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            // An engine reports its last frame before it marks the run over, so a continue that
            // comes in between finds every piece taken and starts nothing.
            if (!isCanceled && isWorking && (splitTexts.isEmpty() || splitIndex < splitTexts.size())) {
                startSynthesizer();
            }
        }
    };

    public BaseSynthesizer(Context context) {
        mContext = context;
    }

    /** The engine for the chosen voice, by the prefix of its id (Anchor's tags). */
    public static BaseSynthesizer create(Context context) {
        String id = VoiceConfig.getInstance(context).getVoicePersonId();
        if (id.startsWith(Anchor.BDTAG)) {
            return new BdSynthesizer(context);
        } else if (id.startsWith(Anchor.ALLONGITAG)) {
            return new AliLongSynthesizer(context);
        } else if (id.startsWith(Anchor.ALITAG)) {
            return new AliSynthesizer(context);
        } else if (id.startsWith(Anchor.SOFTTAG)) {
            return new MicrosoftSynthesizer(context);
        } else if (id.startsWith(Anchor.SBCTAG)) {
            return new SbcApiSynthesizer(context);
        } else if (id.startsWith(Anchor.TXTAG)) {
            return new TxSynthesizer(context);
        }
        return new WebSynthesizer(context);
    }

    /** The listener hears each call on the main thread, in the order the engine makes them. */
    public void setSynthesizerManageListener(final SynthesizerManageListener listener) {
        mSynthesizerManageListener = new SynthesizerManageListener() {
            private void onMain(Runnable call) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    mContinueHandler.post(call);
                }
            }

            @Override
            public void onSynthesizePlaying() {
                onMain(listener::onSynthesizePlaying);
            }

            @Override
            public void onSynthesizeBufferProgress(int progress) {
                onMain(() -> listener.onSynthesizeBufferProgress(progress));
            }

            @Override
            public void onSynthesizeFlameEnd(int frame, String file) {
                onMain(() -> listener.onSynthesizeFlameEnd(frame, file));
            }

            @Override
            public void onSynthesizeEnd(int code, String message) {
                onMain(() -> listener.onSynthesizeEnd(code, message));
            }

            @Override
            public void onSynthesizeFailed(String code) {
                onMain(() -> listener.onSynthesizeFailed(code));
            }

            @Override
            public void onSynthesizePause() {
                onMain(listener::onSynthesizePause);
            }

            @Override
            public void onSynthesizeRange(int start, int length) {
                onMain(() -> listener.onSynthesizeRange(start, length));
            }
        };
    }

    /** Synthesizes data.text from its start; frames already in the temp folder are kept. */
    public void start(TTSData data) {
        mTtsData = data;
        mText = data.text;
        mSyncText = getSynText(mText, true);
        String voiceId = VoiceConfig.getInstance(mContext).getVoicePersonId();
        String key = mText + "|" + voiceId + "|" + VoiceConfig.getInstance(mContext).getVoiceSpeed()
                + "|" + VoiceConfig.getInstance(mContext).getVoiceEmotion() + "|" + getClass().getName();
        if (!key.equals(sFramesKey)) {
            clearFrames();
            sFramesKey = key;
        }
        mAnchorManager = AnchorManager.instance();
        mAnchor = mAnchorManager.getAnchorById(voiceId);
        mFrame = 0;
        mTotalBufferProgress = 0;
        mStartIndex = 0;
        mEndIndex = 0;
        backLength = 0;
        splitIndex = 0;
        textIndex = 0;
        continueNum = 0;
        continueSize = 3;
        isCanceled = false;
        isWorking = false;
        isComplete = false;
        initSpeechParams();
        startSynthesizer();
    }

    public abstract void initSpeechParams();

    public abstract void startSynthesizer();

    public abstract void continueSycn();

    public abstract void pauseSpeaking();

    public abstract void resumeSpeaking();

    public abstract void stopSpeaking();

    public void cancel() {
        mContinueHandler.removeCallbacks(mNextFrame);
    }

    /** Starts the next frame, unless continueSize frames were made since the last continueSycn. */
    protected void continueSynthesizer() {
        if (isCanceled || continueNum >= continueSize) {
            return;
        }
        continueNum++;
        mContinueHandler.removeCallbacks(mNextFrame);
        mContinueHandler.post(mNextFrame);
    }

    /** All frames are done: they are joined into one file and the listener hears code 0 with it. */
    public void end() {
        isWorking = false;
        String out = getSynthesizerFilePath();
        FileUtil.delFile(out);
        ArrayList<String> frames = new ArrayList<>();
        for (int i = 0; new File(getFileName(i)).exists(); i++) {
            frames.add(getFileName(i));
        }
        if (frames.size() == 1) {
            FileUtil.copyFile(frames.get(0), out);
        } else if (frames.size() > 1) {
            FfmpgeCMD.combineAudios2(frames, out, null);
        }
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizeEnd(0, out);
        }
    }

    /** The end of a run of the app's server; params are those of its last frame. */
    public void end(java.util.HashMap<String, Object> params, int totalFrames) {
        end();
    }

    public String getFileName(int frame) {
        return CommonConfig.getTmpPath() + "." + frame + ".mp3";
    }

    public String getPCMFileName(int frame) {
        return CommonConfig.getTmpPath() + "." + frame + ".pcm";
    }

    public String getSynthesizerFilePath() {
        return CommonConfig.getTmpPath() + "synthesizer.mp3";
    }

    /** The current frame's files, left unfinished by a cancel. */
    protected void clearPcmFile() {
        FileUtil.delFile(getPCMFileName(mFrame));
        FileUtil.delFile(getFileName(mFrame));
    }

    private void clearFrames() {
        new File(CommonConfig.getTmpPath()).mkdirs();
        for (int i = 0; new File(getFileName(i)).exists() || new File(getPCMFileName(i)).exists(); i++) {
            FileUtil.delFile(getPCMFileName(i));
            FileUtil.delFile(getFileName(i));
        }
        FileUtil.delFile(getSynthesizerFilePath());
    }

    /** Appends delay seconds of silence to a frame file. */
    protected void addDelay(String file, float delay) {
        String silence = CommonConfig.getTmpPath() + "silence.mp3";
        String joined = CommonConfig.getTmpPath() + "delay.mp3";
        FileUtil.delFile(silence);
        FileUtil.delFile(joined);
        FfmpgeCMD.delayMp3(silence, delay);
        ArrayList<String> list = new ArrayList<>();
        list.add(file);
        list.add(silence);
        FfmpgeCMD.combineAudios2(list, joined, null);
        if (new File(joined).exists()) {
            FileUtil.delFile(file);
            FileUtil.renameFile(joined, file);
        }
        FileUtil.delFile(silence);
    }

    /** Text an engine can read: line breaks and the marks it would read aloud taken out. */
    public String getSynText(String text, boolean isChinese) {
        if (text == null) {
            return "";
        }
        return isChinese ? CommonUtils.getSynText(text) : text.replaceAll("[\\r\\n]+", " ").trim();
    }

    /**
     * Length of the piece of text that starts at start: up to and with the next punctuation, before
     * the next pause mark, at most count characters (a pause mark at start goes with the piece).
     */
    protected int findSynthesizerLength(String text, int start, int count) {
        if (start >= text.length()) {
            return 0;
        }
        Matcher mark = Utils.getTimesNumber(text);
        int i = start;
        mark.region(i, text.length());
        while (mark.lookingAt()) {
            i = mark.end();
            mark.region(i, text.length());
        }
        while (i < text.length() && i - start < count) {
            mark.region(i, text.length());
            if (i > start && mark.lookingAt()) {
                break;
            }
            if (DOTS.indexOf(text.charAt(i++)) >= 0) {
                break;
            }
        }
        return Math.max(i - start, 1);
    }

    /** Splits text at its pause marks, each split in pieces of whole sentences up to count long. */
    protected int splitText(String text, int count) {
        return split(text, count, true);
    }

    /** As splitText, one sentence a piece. */
    protected int splitText2(String text, int count) {
        return split(text, count, false);
    }

    private int split(String text, int count, boolean join) {
        splitTexts = new ArrayList<>();
        splitIndex = 0;
        textIndex = 0;
        int pieces = 0;
        Matcher mark = Utils.getTimesNumber(text);
        int at = 0;
        while (at < text.length()) {
            float delay = 0;
            int end = text.length();
            int next = text.length();
            if (mark.find(at)) {
                end = mark.start();
                next = mark.end();
                delay = Math.min(100f, Float.parseFloat(mark.group(1)));
                mark.region(next, text.length());
                while (mark.lookingAt()) {
                    delay += Math.min(100f, Float.parseFloat(mark.group(1)));
                    next = mark.end();
                    mark.region(next, text.length());
                }
                mark.reset();
            }
            List<String> texts = new ArrayList<>();
            String piece = "";
            for (int i = at; i < end; ) {
                int len = Math.min(findSynthesizerLength(text.substring(0, end), i, count), end - i);
                String sentence = text.substring(i, i + len);
                i += len;
                if (join && piece.length() + sentence.length() <= count) {
                    piece += sentence;
                } else {
                    if (!piece.trim().isEmpty()) {
                        texts.add(piece);
                    }
                    piece = sentence;
                }
            }
            if (!piece.trim().isEmpty()) {
                texts.add(piece);
            }
            if (!texts.isEmpty()) {
                splitTexts.add(new SplitText(texts, delay));
                pieces += texts.size();
            } else if (!splitTexts.isEmpty()) {
                SplitText last = splitTexts.get(splitTexts.size() - 1);
                last.delay += delay;
            }
            at = next;
        }
        return pieces;
    }

    /** The text between two pause marks, in pieces, and the pause after it in seconds. */
    public static class SplitText {
        private final List<String> texts;
        private float delay;

        SplitText(List<String> texts, float delay) {
            this.texts = texts;
            this.delay = delay;
        }

        public List<String> getTexts() {
            return texts;
        }

        public float getDelay() {
            return delay;
        }
    }

    public interface SynthesizerManageListener {
        /** The first frame is ready: playing can begin. */
        void onSynthesizePlaying();

        void onSynthesizeBufferProgress(int progress);

        /** A later frame is ready in file. */
        void onSynthesizeFlameEnd(int frame, String file);

        /** code 0: all done, message is the joined file; otherwise a failure and its message. */
        void onSynthesizeEnd(int code, String message);

        void onSynthesizeFailed(String code);

        void onSynthesizePause();

        /** The part of the text (start, length) the current request speaks. */
        void onSynthesizeRange(int start, int length);
    }
}
