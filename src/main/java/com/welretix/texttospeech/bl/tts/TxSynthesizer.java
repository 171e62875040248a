/*
 * Synthesizes the text piece by piece through a remote speech service, writing one frame file per
 * piece after first fetching signed request data from the app server. startSynthesizer marks a
 * piece done without any request when its frame file is over 1000 bytes or
 * CommonUtils.isLetterDigit rejects it; otherwise it calls requestTxAuthor. That reply supplies
 * the timestamp, authorization and session for requestSysc, whose decoded audio goes to the frame
 * file. onSynthesisCompleted then closes the stream, advances textIndex, splitIndex and mFrame,
 * reports progress and continues until all splits are done. When they are, end() deducts the text
 * length from the local quota.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;

import com.google.gson.Gson;
import com.welretix.texttospeech.bl.bizinterface.BizTencentSycnRequest;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 腾讯合成器
 */

public class TxSynthesizer extends BaseSynthesizer {

    /**
     * voiceId is the configured voice id without its first three characters; lg is 1 when the
     * language contains "zh", and 2 otherwise.
     */
    private int voiceId, lg;
    float speechRate;
    private FileOutputStream mOs;

    public TxSynthesizer(Context context){
        super(context);
    }

    @Override
    public void initSpeechParams() {
        voiceId = Integer.parseInt(VoiceConfig.getInstance(mContext).getVoicePersonId().substring(3));
        // Example: speed 50 gives 50 * 4 - 200 = 0, so a rate of 0; speed 75 gives 100, which
        // becomes 1.0 after dividing by 100.
        int sp = Integer.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed()) * 4 - 200;
        speechRate = CommonUtils.div(sp+"","100",1);
        if(VoiceConfig.getInstance(mContext).getVoiceLanguage().contains("zh")){
            lg = 1;//中文
        }else{
            lg = 2;//英文
        }
        mTotalFrames = splitText(mText,100);
    }

    /**
     * 继续合成
     */
    @Override
    public void continueSycn(){
        // Clears the continuation counters; synthesis resumes only while frames remain.
        continueNum = 0;
        continueSize = 3;
        if(mFrame < mTotalFrames) {
            continueSynthesizer();
        }
    }

    @Override
    public void startSynthesizer() {
        // Same quota rule as elsewhere: a valid user with fewer remaining paid plus free
        // characters than the text length is stopped with code 11111.
        if(UserBizInfo.instance(mContext).isValid() && VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum() < mText.length()){
            mSynthesizerManageListener.onSynthesizeEnd(11111, "");
        }else {
            ONE_COUNT = 100;
            isWorking = true;
            if (!new File(getFileName(mFrame)).exists()) { //若该文件不存在流也重置
                closeStream();
            }
            // Opens the frame file, truncating it, only when it is missing or under 1000 bytes and
            // no stream is open.
            if((!FileUtil.isExist(getFileName(mFrame))||(FileUtil.isExist(getFileName(mFrame))&&FileUtil.getFileSize(mContext,getFileName(mFrame))<1000))&&mOs == null) {
                try {
                    mOs = new FileOutputStream(getFileName(mFrame));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            isComplete = false;
            String text = splitTexts.get(splitIndex).getTexts().get(textIndex);
            // Pieces rejected by isLetterDigit skip the request and are marked complete straight
            // away.
            if(CommonUtils.isLetterDigit(text)){
                if (FileUtil.isExist(getFileName(mFrame))&&FileUtil.getFileSize(mContext,getFileName(mFrame))>1000) { //文件已存在则不再请求
                    onSynthesisCompleted();
                }else {
                    requestTxAuthor(text);
                }
            }else{
                onSynthesisCompleted();
            }
        }
    }

    /**
     * 取消合成
     */
    @Override
    public void cancel(){
        super.cancel();
        isCanceled = true;
        if(null != mSynthesizerManageListener){
            mSynthesizerManageListener.onSynthesizePause();
        }
        stopSpeaking();
        closeStream();
        isWorking = false;
    }

    private void requestTxAuthor(final String content){
        if(isCanceled){
            return;
        }
        final String text = getSynText(content,true);
        try {
            // The synthesis parameters travel inside rootstr to the app server, which answers with
            // the timestamp, authorization and SessionId used for the real request.
            Map<String,Object> params = new HashMap<>();
            params.put("Text",text);
            params.put("ModelType",1);
            params.put("Volume", 1.5);
            params.put("Speed",CommonUtils.setFormat(speechRate));
            params.put("ProjectId", 0);
            params.put("VoiceType", voiceId);
            params.put("PrimaryLanguage", lg);
            params.put("SampleRate", 16000);
            params.put("Codec", "mp3");

            Map<String,Object> p = new HashMap<>();
            // textlength counts the raw piece, while Text carries the getSynText result.
            p.put("textlength",""+content.length());
            p.put("rootstr",params);
            Gson gson = new Gson();
            HttpRequestUtil.httpRequest(mContext, "1112",gson.toJson(p), new BizCallBackListener() {
                @Override
                public void onSuccess(String content) {
                    if(isCanceled){
                        return;
                    }
                    Data data = gson.fromJson(content, Data.class);
                    // mFrame is read when the signing reply arrives, so the frame guard in
                    // requestSysc compares against this value.
                    requestSysc(data.timestamp, data.authorization, data.SessionId, text, voiceId + "", speechRate, mFrame);
                }

                @Override
                public void onFailed(String errorCode) {
                    // Three server codes are reported alike, as 100046, through
                    // onSynthesizeFailed; any other code ends synthesis with 500.
                    if(errorCode.equals("100046") || errorCode.equals("100048") || errorCode.equals("100049")){
                        mSynthesizerManageListener.onSynthesizeFailed("100046");
                    }else{
                        mSynthesizerManageListener.onSynthesizeEnd(500,"");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * chosenVoice and speed hold the values at request time, for comparison when the reply
     * arrives.
     */
    private void requestSysc(String timestamp, String authorization, String session, final String text, final String chosenVoice, final float speed, final int frame){
        new BizTencentSycnRequest(mContext).start(new BizCallBackListener() {
            @Override
            public void onSuccess(String data) {
                if(isCanceled){
                    return;
                }
                if (frame != mFrame){//保证合成的片段和当前位置一致
                    return;
                }
                if (speed != speechRate || !chosenVoice.equals(voiceId + "")) { //若参数设置修改，则不再接受返回值
                    return;
                }
                if(!mSyncText.contains(text)){
                    return;
                }
                // The reply is Base64 text, and its decoded bytes are the audio.
                byte[] audioData = Base64.decodeBase64(data.getBytes());
                //合并到同一个文件
                try {
                    if (mOs == null) {
                        mOs = new FileOutputStream(getFileName(mFrame));
                    }
                    // Flushed so the size check sees the data. A write error ends synthesis with
                    // code 500.
                    mOs.write(audioData);
                    mOs.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeStream();
                    mSynthesizerManageListener.onSynthesizeEnd(500,"");
                    return;
                }
                onSynthesisCompleted();
            }

            @Override
            public void onFailed(String errorMessage) {
                // Any synthesis failure ends with code 500.
                mSynthesizerManageListener.onSynthesizeEnd(500,"请求合成失败");
            }
        }, text, speechRate, voiceId, lg, timestamp, authorization, session);
    }

    public void onSynthesisCompleted() {
        // After cancel, no index or frame advances.
        if(isCanceled){
            return;
        }
        // The stream is closed after every piece, so the next piece opens its own frame file.
        closeStream();
        textIndex++;
        if (textIndex >= splitTexts.get(splitIndex).getTexts().size()) {
            if (splitTexts.get(splitIndex).getDelay() > 0) {
                addDelay(getFileName(mFrame),splitTexts.get(splitIndex).getDelay());
            }
            splitIndex++;
            textIndex = 0;
        }
        // Progress uses integer division; for example, frame index 0 of 4 gives 25.
        mTotalBufferProgress = 100 * (mFrame + 1) / mTotalFrames;
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        }else{

            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame,getFileName(mFrame));
        }

        isComplete = true;
        mFrame++;
        if (splitIndex >= splitTexts.size()) {
            isWorking = false;
            mTotalBufferProgress = 100;
            end();
        } else {
            continueSynthesizer();
        }
    }

    /**
     * Closing twice is harmless, because a null stream is left alone.
     */
    private void closeStream() {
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
     * 所有合成结束
     */
    @Override
    public void end(){
        // The whole text length is deducted from the local quota once all splits finish, before
        // the base class completes.
        VoiceConfig.getInstance(mContext).applyTextConsumption(mText.length());
        super.end();
    }

    /**
     * Playback is not controlled here; cancel still calls stopSpeaking.
     */
    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void resumeSpeaking() {

    }

    @Override
    public void stopSpeaking() {

    }
}
