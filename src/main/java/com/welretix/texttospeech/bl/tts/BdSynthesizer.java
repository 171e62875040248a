/*
 * Drives the SpeechSynthesizer online engine to turn the base class's text into one audio file per
 * frame, one frame per text chunk. initSpeechParams must run first: it sets credentials, voice,
 * encoding, pitch, volume and speed, and splits the text into frames. startSynthesizer then
 * synthesizes the current chunk. The engine's callbacks stream its bytes into mOs, and
 * onSynthesizeFinish converts the frame file to MP3, advances the split and text indices and moves
 * on to the next chunk. isWorking, isCanceled and mOs are shared between the public calls and
 * these callbacks, and each chunk's length is reported to the server, which returns updated
 * character quotas.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.ffmpeg.FfmpgeCMD;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.my.utils.NumberUtil;
import com.my.utils.system.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class BdSynthesizer extends BaseSynthesizer implements SpeechSynthesizerListener {
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Stream for the current frame's raw audio. It is opened in startSynthesizer or lazily when
     * the first data arrives, and closed and set to null on cancel or when the frame's PCM file is
     * missing.
     */
    private FileOutputStream mOs;

    public BdSynthesizer(Context context) {
        super(context);
        ONE_COUNT = 60;
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(mContext);
        // Registering this object routes all synthesis and playback callbacks to the overrides
        // below.
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
    }


    @Override
    public void initSpeechParams() {
        // 设置APPID
        mSpeechSynthesizer.setAppId(GrayControlManage.instance(mContext).getBdAppId());
        // 设置APIKey和SecretKey
        mSpeechSynthesizer.setApiKey(GrayControlManage.instance(mContext).getBdKey(), GrayControlManage.instance(mContext).getBdSecretKey());
        // 发音人（在线引擎），取发音人ID去掉前三位后的部分
        String personId = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(3);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, personId);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_AMR);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_AMR_18K25);
        mSpeechSynthesizer.setAudioSampleRate(SpeechSynthesizer.AUDIO_SAMPLERATE_16K);
        //设置合成的音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        //设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // The stored speed is divided by ten and capped at 15. For example, "50" gives 5 and "200"
        // gives 20, which is capped to 15. Unparsable text falls back to 50, giving 5.
        int speed = NumberUtil.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed(), 50) / 10;
        if (speed > 15) {
            speed = 15;
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(speed));

        //初始化tts
        mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        // The split uses 60 as the chunk argument, the same value set for ONE_COUNT, and its
        // result sets how many frames the buffer progress is measured against.
        mTotalFrames = splitText(mText, 60);
    }

    @Override
    public void continueSycn() {
        continueNum = 0;
        continueSize = 3;
        if (mFrame < mTotalFrames)
            continueSynthesizer();
    }

    @Override
    public void startSynthesizer() {

        // A valid user whose remaining VIP plus free characters are fewer than the whole text's
        // length gets code 11111 before anything is synthesized.
        if (UserBizInfo.instance(mContext).isValid() && VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum() < mText.length()) {
            mSynthesizerManageListener.onSynthesizeEnd(11111, "");
            return;
        }
        ONE_COUNT = 60;
        isCanceled = false;
        // With no PCM file for this frame, the previous stream is closed and cleared so a new
        // stream is opened for it below.
        File file = new File(getPCMFileName(mFrame));
        if (!file.exists()) {
            if (mOs != null) {
                try {
                    mOs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mOs = null;
        }

        // A new stream is opened only when the frame's output file is missing or under 1000 bytes,
        // so that the engine's bytes have somewhere to go.
        if (!FileUtil.isExist(getFileName(mFrame)) || (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) < 1000)) {
            if (mOs == null) {
                try {
                    mOs = new FileOutputStream(getPCMFileName(mFrame));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        isWorking = true;
        isComplete = false;
        String text = splitTexts.get(splitIndex).getTexts().get(textIndex);
        int count = text.length();
        // mStartIndex and mEndIndex move forward by the chunk's length, marking the character
        // range of the chunk now being synthesized.
        mStartIndex = mEndIndex;
        mEndIndex += count;
        // A frame file over 1000 bytes is reused without calling the engine or the server. A file
        // of exactly 1000 bytes is synthesized again, with its stream opened lazily on the first
        // data.
        if (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) > 1000) {
            //已合成过的语音文件，直接完成
            onSynthesizeFinish("");
        } else {
            mSpeechSynthesizer.synthesize(text);
            // Only chunks that are actually sent to the engine are reported for quota accounting.
            requestTextControl(text);
        }
    }

    @Override
    public void stopSpeaking() {

        try {
            if (mSpeechSynthesizer != null)
                mSpeechSynthesizer.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseSpeaking() {
        mSpeechSynthesizer.pause();
        // Closing the stream and setting isCanceled makes onSynthesizeDataArrived drop any bytes
        // that still arrive after the pause.
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        if (mOs != null) {
            try {
                mOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
    }

    @Override
    public void resumeSpeaking() {
        // Resuming restarts through the base class's start with the stored mTtsData.
        // startSynthesizer clears isCanceled again.
        start(mTtsData);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {
        //开始播放
        mSynthesizerManageListener.onSynthesizePlaying();
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Only the first error of a working run is reported, because isWorking is cleared before
        // the listener is called.
        if (isWorking) {


            isWorking = false;
            mSynthesizerManageListener.onSynthesizeEnd(error.code, error.description);

            UmengUtil.event(mContext, "Synthesize_ErrorCode", "bd： code==" + error.code + ";;description==" + error.description);
        }
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {

    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

        // Bytes that arrive after a cancel are discarded so that they are not appended to a closed
        // or reopened frame file.
        if (isCanceled) return;

        try {
            // The stream is reopened here when startSynthesizer did not open one. Write failures
            // are swallowed, leaving the frame file short.
            if (mOs == null)
                mOs = new FileOutputStream(getPCMFileName(mFrame));
            mOs.write(audioData);
            mOs.flush();
        } catch (IOException e) {
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        // When the progress is already 100 but the final output file does not exist, the end is
        // reported as code 10000 with a message chosen by the speaker's language code. Any other
        // language code clears isWorking without a callback.
        if (mTotalBufferProgress == 100 && !FileManager.checkFileExist(getSynthesizerFilePath())) {

            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "bd===当前发音人只能播放中文");
            } else if (lg.equals("ZH_EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChineseAndEnglish));
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "bd===当前发音人只能播放中英文");
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "bd===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        //取消合成
        if (isCanceled) {
            isWorking = false;
            return;
        }

        // Integer progress is based on frames done: frame index 2 of 5 gives 100 * 3 / 5 = 60.
        mTotalBufferProgress = 100 * (mFrame + 1) / mTotalFrames;
        //BufferProgress
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        // Reused frames already have an output file over 1000 bytes, so only freshly synthesized
        // frames are converted to MP3, after which their PCM file is deleted.
        if (!FileUtil.isExist(getFileName(mFrame)) || FileUtil.getFileSize(mContext, getFileName(mFrame)) < 1000) {
            FfmpgeCMD.pcmToMp3(getPCMFileName(mFrame), getFileName(mFrame), null);
            FileUtil.delFile(getPCMFileName(mFrame));
        }

        textIndex++;
        // After the last text of a split, that split's delay, if positive, is appended to the
        // current frame file, and the indices move to the first text of the next split.
        if (textIndex >= splitTexts.get(splitIndex).getTexts().size()) {
            if (splitTexts.get(splitIndex).getDelay() > 0) {
                addDelay(getFileName(mFrame), splitTexts.get(splitIndex).getDelay());
            }
            splitIndex++;
            textIndex = 0;
        }
        isComplete = true;
        // The first frame signals that playback can begin, while later frames hand their finished
        // file to the listener.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        } else {
            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
        }

        mFrame++;
        // Once every split has been consumed, progress is pinned at 100 and end() finishes the
        // run. Otherwise the next chunk is requested.
        if (splitIndex >= splitTexts.size()) {
            isWorking = false;
            mTotalBufferProgress = 100;

            end();
            return;
        }
        continueSynthesizer();

    }

    private void requestTextControl(String text) {
        HashMap<String, String> data = new HashMap<>();
        if (mAnchor != null) {
            // viptype is "2" for an anchor whose issvip is "1", or, without an anchor, for an SVIP
            // voice person. Otherwise it is "1".
            if ("1".equals(mAnchor.getDetail().getAnchor().getIssvip())) {
                data.put("viptype", "2");
            } else {
                data.put("viptype", "1");
            }
        } else {
            if (VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()) {
                data.put("viptype", "2");
            } else {
                data.put("viptype", "1");
            }
        }
        data.put("textlength", "" + text.length());
        HttpRequestUtil.httpRequest(mContext, "1115",
                new Gson().toJson(data), new BizCallBackListener() {

                    @Override
                    public void onSuccess(String result) {
                        // The server replies with remaining and used character counts. Only the
                        // first entry of textlength is stored, and a failed request leaves the
                        // local counts unchanged.
                        ConsumeInfo consumeInfo = new Gson().fromJson(result, ConsumeInfo.class);
                        if (consumeInfo.textlength != null) {
                            VoiceConfig.getInstance(mContext).setViptextnum(consumeInfo.textlength.get(0).viptextnum);
                            VoiceConfig.getInstance(mContext).setFreeTextNum(consumeInfo.textlength.get(0).freetextnum);
                            VoiceConfig.getInstance(mContext).setVipTextSize(consumeInfo.textlength.get(0).viptextsize);
                            VoiceConfig.getInstance(mContext).setFreeTextSize(consumeInfo.textlength.get(0).freetextsize);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                    }

                });
    }
}
