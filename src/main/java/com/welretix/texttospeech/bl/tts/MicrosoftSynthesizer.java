/*
 * Turns the loaded text into audio files by sending SSML requests through BizMicrosoftRequest, one
 * chunk of up to about 150 characters per frame file. initSpeechParams must run first because it
 * reads the voice, emotion and speed settings and resets the split and text cursors.
 * startSynthesizer, the skip path and getXmlInfo all advance those cursors. When no token is held,
 * startSynthesizer asks for one, and the token callback re-enters startSynthesizer through
 * mHandler. requestSysc then writes the returned bytes to the file for synframs, and
 * onSynthesisCompleted reports progress and either ends or asks the base class to continue.
 * Responses that are stale or arrive after cancel are dropped by comparing the captured frame,
 * speed and voice with the current fields.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizMicrosoftRequest;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.SbcInfo;
import com.welretix.texttospeech.bl.common.APPConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.interfaces.BizSycnCallBackListener;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.my.utils.EmojiFilter;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//微软合成器
public class MicrosoftSynthesizer extends BaseSynthesizer {

    /**
     * Posted after a token arrives so that startSynthesizer runs again through mHandler; cancel
     * removes any that are still queued.
     */
    private static final int MSG_GET_TOKEN = 1;

    /**
     * 是否有token
     */
    boolean isHasToken = false;

    /**
     * 推送给硬件端的索引(与mFrame的区别是，mFrame是一个一个往上加的，只是下载的文件的索引)
     * 而synframs是在content.text里面  音码一致的位置
     */
    int synframs = 0;//推送给硬件的文件索引

    /**
     * Holds the frame the latest request was sent for; a response whose captured frame differs
     * belongs to an older request and is ignored.
     */
    int lastframs = 0;//最后一次合成的音频索引

    int num = 0;//记录出现数组越界的次数，如果次数大于5次，显示合成失败，跳出while死循环

    /**
     * requestToken sets this to the first chunk's length, with a floor of 50. getXmlInfo subtracts
     * it from the packed length before reporting usage, and requestTextControl resets it to 0.
     */
    int charSize = 0;//当前要提交的字符长度（一个标点一个字的情况，会导致频繁提交，合并提交）

    /**
     * 合成语速
     */
    int speechRate;
    /**
     * When true, getXmlInfo wraps the text in an mstts:express-as element.
     */
    boolean isEmotion;
    /**
     * 合成发音人
     */
    private String voiceId;

    Context context;

    public MicrosoftSynthesizer(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Works on the text piece at splitIndex/textIndex. Every path either reports an end, restarts,
     * or hands off to onSynthesisCompleted or to a network callback.
     */
    @Override
    public void startSynthesizer() {
        //按150字一合成，不能大于这个
        int length = 0;
        String synthesizedText;

        ONE_COUNT = 150;

        try {
            // A cursor out of range makes this throw. The catch logs both sizes, then restarts
            // from the first piece after initSpeechParams resets the cursors, and gives up with
            // code 22 on the sixth failure.
            synthesizedText = getSynText(splitTexts.get(splitIndex).getTexts().get(textIndex), true);
        } catch (Exception e) {
            UmengUtil.event(mContext, "SplitTexts", "splitIndex: " + splitIndex + "  textIndex==" + textIndex + "  size111==" + splitTexts.size());
            try {
                UmengUtil.event(mContext, "SplitTexts22", "size222 : " + splitTexts.get(splitIndex).getTexts().size());
            } catch (Exception ex) {
                UmengUtil.event(mContext, "SplitTexts22", "size222 : 数组越界");
            }
            /**
             * 若出现数组越界，次数不超过5次，默认将当段文本重新重头开始合成
             */
            if (++num > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(22, "数组越界，合成失败");
                return;
            }
            initSpeechParams();
            startSynthesizer();
            return;
        }

        //如果该帧音频已存在，就跳过，继续合成下一段
        if (FileUtil.isExist(getFileName(synframs)) && FileUtil.getFileSize(mContext, getFileName(synframs)) > 1000) {
            //上面判断是准备合成的文本文件是否已经存在，如果存在要将字计数，下次合成
            StringBuilder sb = new StringBuilder();
            sb.append(EmojiFilter.filterEmoji(synthesizedText));

            if (sb.toString().length() >= ONE_COUNT)
                textIndex++;
            while (sb.toString().length() < ONE_COUNT) {
                textIndex++;

                if (textIndex >= splitTexts.get(splitIndex).getTexts().size()) {
                    splitIndex++;
                    textIndex = 0;
                }

                if (splitIndex >= splitTexts.size()) {
                    break;
                }

                mFrame++;

                sb.append(EmojiFilter.filterEmoji(splitTexts.get(splitIndex).getTexts().get(textIndex)));

                // The piece that pushes the length to 150 or more does not belong to this frame.
                // Its mFrame step is undone and textIndex stays on it for the next frame.
                if (sb.toString().length() >= ONE_COUNT) {
                    mFrame--;
                }
            }

            onSynthesisCompleted();
            return;
        }

        //合成前判断字数是否足够
        if (UserBizInfo.instance(mContext).isValid() &&
                VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum() < mText.length()) {
            mSynthesizerManageListener.onSynthesizeEnd(11111, "");
            return;
        }

        if (isHasToken) {
            isComplete = false;

            isWorking = true;

            //如果文件被删除，则把文件流也置空
            if (!new File(getFileName(synframs)).exists()) {
                closeOutputStream();
            }

            //判断文件是否已存在、已存在而且大于1000的就不再识别。
            if (!FileUtil.isExist(getFileName(synframs)) || (FileUtil.isExist(getFileName(synframs)) && FileUtil.getFileSize(mContext, getFileName(synframs)) < 1000)) {
                if (mOs == null) {
                    try {
                        mOs = new FileOutputStream(getFileName(synframs));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            isComplete = false;

            length = synthesizedText.length();

            // mStartIndex/mEndIndex cover only the first piece's characters, not the extra pieces
            // getXmlInfo appends.
            mStartIndex = mEndIndex;
            mEndIndex += length;

            // Each request uses up the token, so the next frame goes through requestToken again.
            isHasToken = false;

            // mFrame is read here, before getXmlInfo advances it, so the request is tagged with
            // the frame it started at.
            requestSysc(synthesizedText, voiceId, speechRate, mFrame);
        } else {
            requestToken(synthesizedText);
        }
    }

    @Override
    public void initSpeechParams() {
        //设置发音人
        voiceId = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(5);

        //情感与合成语速
        isEmotion = VoiceConfig.getInstance(mContext).isVoiceEmotion();

        // Maps the speed setting to a percent offset: 75 gives (75-50)*2 = 50, written as prosody
        // rate 50%, while 50 gives 0 and no prosody tag.
        speechRate = (Integer.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed()) - 50) * 2;

        splitIndex = 0;
        textIndex = 0;

        // Frame files are numbered from the current mFrame, so after a restart the file names
        // continue from the frame already reached.
        synframs = mFrame;

        charSize = 0;

        // mTotalFrames comes from splitting mText at 150 and serves as the progress denominator in
        // onSynthesisCompleted.
        mTotalFrames = splitText2(mText, 150);
    }

    @Override
    public void continueSycn() {
        continueNum = 0;
        continueSize = 3;

        // Resets continueNum and continueSize, then continues only while frames remain.
        if (mFrame < mTotalFrames) {
            continueSynthesizer();
        }
    }

    /**
     * 取消合成
     */
    @Override
    public void cancel() {
        super.cancel();
        // Removing the queued token message keeps a token that arrives after cancel from
        // restarting synthesis; isCanceled also makes a late audio response discard its data.
        mHandler.removeMessages(MSG_GET_TOKEN);
        isCanceled = true;
        closeOutputStream();
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null)
            mSynthesizerManageListener.onSynthesizePause();
    }

    //文件输出流
    private FileOutputStream mOs;

    /**
     * Closes and clears the shared stream; the next write reopens the file for synframs.
     */
    private void closeOutputStream() {
        if (mOs != null) {
            try {
                mOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
    }

    /**
     * 请求微软合成数据
     *
     * @param text
     */
    private void requestSysc(final String text, final String chosenVoice, final int speed, final int frame) {
        // Recorded before sending so that only the latest request's response gets written.
        lastframs = frame;
        BizMicrosoftRequest request = new BizMicrosoftRequest(mContext);
        request.requestSysn(new BizSycnCallBackListener() {
            @Override
            public void onSuccess(byte[] voiceAudioData) {
                if (isCanceled)
                    return;
                // Discards responses for an older frame, or for a speed or voice that changed
                // after the request was sent.
                if (frame != lastframs || speed != speechRate || !chosenVoice.equals(voiceId)) {
                    return;
                }

                //回来的时候判断一下，如果已经没有了，就退
                if (!mSyncText.contains(text)) {
                    return;
                }

                try {
                    // cancel or the deleted-file check may have closed the stream, so it is
                    // reopened on the current synframs file.
                    if (mOs == null) {
                        mOs = new FileOutputStream(getFileName(synframs));
                    }
                    mOs.write(voiceAudioData);
                    mOs.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    mSynthesizerManageListener.onSynthesizeEnd(11, "请求合成数据失败");
                    return;
                }

                //微软合成成功之后合成进度+1
                onSynthesisCompleted();
            }

            @Override
            public void onFailed(String info) {
                // No retry happens here; the manager receives code 11.
                mSynthesizerManageListener.onSynthesizeEnd(11, "请求合成数据失败");
            }
        }, getXmlInfo(text));
    }


    /**
     * 统一含有的ssml的Synthesizer接口
     *
     * @return
     */
    private String getXmlInfo(String text) {
        // Builds the SSML. As a side effect it advances textIndex, splitIndex and mFrame over
        // every piece packed into this request, then reports the packed length for usage.
        String xmlLang = voiceId.substring(0, 5);
        String voiceName = voiceId;
        //  获取voiceType
        String voiceType = AnchorManager.instance().getAnchorById("soft_" + voiceId).getDetail().getAnchor().getGender();

        if (voiceType.equals("1"))
            voiceType = "male";
        else
            voiceType = "female";

        //拼接成xml(合成的文本)
        StringBuilder sb = new StringBuilder();
        sb.append("<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\"\n" +
                "xmlns:mstts=\"https://www.w3.org/2001/mstts\" xml:lang=\"" + xmlLang + "\">");
        sb.append("<voice xml:lang='" + xmlLang + "' xml:gender='" + voiceType + "' name='" + voiceName + "'>");

        if (isEmotion) {
            String emotion = VoiceConfig.getInstance(mContext).getVoiceEmotion();
            String degree = VoiceConfig.getInstance(mContext).getVoiceDegree();
            // styledegree is left out when the configured degree is empty.
            sb.append("<mstts:express-as style=\"" + emotion + "\" " + (StringUtil.isEmpty(degree) ? "" : "styledegree=\"" + degree + "\"") + ">");
        }

        if (speechRate != 0)
            sb.append("<prosody rate=\"" + speechRate + "%\">");

        StringBuilder sb1 = new StringBuilder();//用于在存文件的时候判断150

        sb1.append(EmojiFilter.filterEmoji(text));

        // The text is HTML-escaped so that characters such as < or & cannot break the SSML.
        sb.append(TextUtils.htmlEncode(EmojiFilter.filterEmoji(text)));

        // A first piece of 150 or more characters fills the request on its own.
        if (sb1.toString().length() >= ONE_COUNT)
            textIndex++;

        while (sb1.toString().length() < ONE_COUNT) {
            textIndex++;
            if (textIndex >= splitTexts.get(splitIndex).getTexts().size()) {
                // At the end of a split segment, the segment's delay is written as break tags
                // before moving on to the next segment.
                if (splitTexts.get(splitIndex).getDelay() > 0) {
                    float time = splitTexts.get(splitIndex).getDelay();
                    if (time > 5) {//如果大于5秒，则插入多个break
                        // n is the number of 5-second slots, rounded up, but at most two breaks
                        // are written. 7s gives n=2 and breaks of 5s and 2s; 10s gives 5s and 5s;
                        // 12s gives n=3 but only 5s and 5s, so 10s in total.
                        int n = (int) (time / 5) + (time % 5 > 0 ? 1 : 0);

                        int max = n > 2 ? 2 : n;//最多插入2个break标签

                        for (int i = 0; i < max; i++) {
                            if ((i + 1) == n) {
                                sb.append("<break time=\"" + (time - (n - 1) * 5) + "s\"/>");
                            } else {
                                sb.append("<break time=\"5s\"/>");
                            }
                        }
                    } else {
                        sb.append("<break time=\"" + time + "s\"/>");
                    }
                }

                splitIndex++;
                textIndex = 0;
            }

            if (splitIndex >= splitTexts.size()) {
                break;
            }

            String content = EmojiFilter.filterEmoji(splitTexts.get(splitIndex).getTexts().get(textIndex));

            sb1.append(content);
            // A piece that would reach 150 characters is kept out of the SSML and out of mFrame,
            // and textIndex stays on it for the next request. sb1 still includes it, so len below
            // counts it.
            if (sb1.toString().length() < ONE_COUNT) {
                mFrame++;
                sb.append(TextUtils.htmlEncode(content));
            }

        }

        // Example: 150 packed characters with charSize 50 reports 100. When len is 0 or less,
        // nothing is reported.
        int len = sb1.toString().length() - charSize;

        if (len > 0) {
            requestTextControl(len);
        }

        if (speechRate != 0)
            sb.append("</prosody>");

        if (isEmotion) {
            sb.append("</mstts:express-as>");
        }

        // A 1ms tailing silence is added for frames after the first whenever more text follows.
        if (synframs > 0 && splitIndex < splitTexts.size()) {
            //如果不是第一帧，且后续有合成的内容
            sb.append("<mstts:silence type=\"Tailing\" value=\"1ms\"/>");
        }
        sb.append("</voice>").append("</speak>");

        return sb.toString();
    }

    /**
     * 当前帧合成完毕后
     */
    public void onSynthesisCompleted() {
        // Progress uses integer division: mFrame 4 of 10 gives (4+1)*100/10 = 50, capped at 100.
        mTotalBufferProgress = (mFrame + 1) * 100 / mTotalFrames;

        if (mTotalBufferProgress > 100) {
            mTotalBufferProgress = 100;
        }

        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);

        // The first frame starts playback; each later frame is handed over with its file name.
        if (synframs == 0)
            mSynthesizerManageListener.onSynthesizePlaying();
        else
            mSynthesizerManageListener.onSynthesizeFlameEnd(synframs, getFileName(synframs));

        mFrame++;
        synframs++;

        isComplete = true;

        // Once every segment is used, the total is trimmed to the frames actually produced and the
        // stored token expiry is cleared before end().
        if (splitIndex >= splitTexts.size()) {
            mTotalFrames = mFrame;

            isWorking = false;

            mTotalBufferProgress = 100;

            SPUtils.put(mContext, "microsoft_expiretime", 0L);

            end();
        } else {
            continueSynthesizer();
        }
    }


    /**
     * Created without a Looper argument, so it runs startSynthesizer on the looper of the thread
     * that built this synthesizer. The isWorking check skips the call while a request is in
     * flight.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_GET_TOKEN:
                    if (!isWorking) {
                        startSynthesizer();
                    }
                    break;
            }
        }
    };

    private void requestToken(final String text) {
        // Sets charSize to the chunk length with a floor of 50: 30 becomes 50, and 120 stays 120.
        charSize = text.length() >= 50 ? text.length() : 50;

        BizMicrosoftRequest request = new BizMicrosoftRequest(mContext);
        request.requestToken(text, new BizCallBackListener() {
            @Override
            public void onSuccess(String info) {
                SbcInfo sbcinfo = new Gson().fromJson(info, SbcInfo.class);
                SPUtils.put(mContext, "microsoft_token", sbcinfo.token);
                // The expiry is stored in seconds as now plus APPConfig.diffTime plus ten minutes.
                SPUtils.put(mContext, "microsoft_expiretime", System.currentTimeMillis() / 1000 + APPConfig.diffTime + 10 * 60);

                isWorking = false;
                isHasToken = true;

                mHandler.sendEmptyMessage(MSG_GET_TOKEN);
            }

            @Override
            public void onFailed(String info) {
                isHasToken = false;
                // Codes 100046 through 100052 are all reported as 100046 and end without a retry.
                if ("100046".equals(info) || "100047".equals(info) || "100048".equals(info) || "100049".equals(info)
                        || "100050".equals(info) || "100051".equals(info) || "100052".equals(info)) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                    return;
                }

                // Any other failure retries at once; once the count passes 5, code 10001 is
                // reported and the error is logged.
                mTokenRetryTime++;
                if (mTokenRetryTime > 5) {
                    mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                    UmengUtil.event(mContext, "Synthesize_ErrorCode", "微软token获取失败 info==" + info);
                    return;
                }

                requestToken(text);
            }
        });

    }


    /**
     * Reports consumed characters with request code 1115 and stores the returned VIP and free
     * counts; failures are ignored.
     */
    private void requestTextControl(final int len) {

        charSize = 0;

        Map<String, String> params = new HashMap<>();

        //viptype: 1普通 2超级
        if (mAnchor != null) {
            // viptype is 2 when the anchor is super VIP or, with no anchor, when the configured
            // voice person is; otherwise it is 1.
            if ("1".equals(mAnchor.getDetail().getAnchor().getIssvip()))
                params.put("viptype", "2");
            else
                params.put("viptype", "1");
        } else {
            if (VoiceConfig.getInstance(mContext).getIsSVipVoicePerson())
                params.put("viptype", "2");
            else
                params.put("viptype", "1");
        }

        params.put("textlength", len + "");

        String param = new Gson().toJson(params);

        HttpRequestUtil.httpRequest(mContext, "1115", param, new BizCallBackListener() {
            @Override
            public void onSuccess(String info) {
                ConsumeInfo consumeInfo = new Gson().fromJson(info, ConsumeInfo.class);
                // Only the first entry of textlength is read.
                if (consumeInfo.textlength != null) {
                    VoiceConfig.getInstance(mContext).setViptextnum(consumeInfo.textlength.get(0).viptextnum);
                    VoiceConfig.getInstance(mContext).setFreeTextNum(consumeInfo.textlength.get(0).freetextnum);
                    VoiceConfig.getInstance(mContext).setVipTextSize(consumeInfo.textlength.get(0).viptextsize);
                    VoiceConfig.getInstance(mContext).setFreeTextSize(consumeInfo.textlength.get(0).freetextsize);
                }
            }

            @Override
            public void onFailed(String info) {

            }
        });
    }

    @Override
    public void end() {
        // applyTextConsumption receives the whole text length here, in addition to the per-request
        // reports sent by requestTextControl.
        VoiceConfig.getInstance(mContext).applyTextConsumption(mText.length());
        closeOutputStream();
        super.end();

    }

    /**
     * Playback control does nothing in this synthesizer; stop, resume and pause are empty.
     */
    @Override
    public void stopSpeaking() {
    }

    @Override
    public void resumeSpeaking() {
    }

    @Override
    public void pauseSpeaking() {
    }

}
