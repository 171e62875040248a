/*
 * Synthesizes the text in pieces through a remote speech service that needs a cached access token,
 * and writes each frame's audio into its own file. initSpeechParams fixes the voice, the rate and
 * the split. startSynthesizer does one of three things: it refreshes the token with timed retries
 * through the handler, reuses a frame file already over 1000 bytes, or sends the piece along with
 * a usage report. Each successful reply is appended to the open frame stream, and
 * onSynthesisCompleted then advances textIndex, splitIndex and mFrame, reports progress and
 * continues until every split is done. Replies are dropped after cancel, or when the frame, rate,
 * voice or text no longer match the current state.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizSbcSycnRequest;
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
import com.my.utils.SPUtils;
import com.my.utils.Utils;
import com.my.utils.system.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * SBC api合成器
 */

public class SbcApiSynthesizer extends BaseSynthesizer {

    /**
     * Message the handler receives to retry startSynthesizer after a token request; cancel removes
     * pending ones.
     */
    private static final int MSG_GET_TOKEN = 1;
    /**
     * Stream for the current frame file; it stays open after a write and is closed by
     * startSynthesizer once the next frame's file does not exist yet.
     */
    private FileOutputStream mOs;

    private String token, voiceId;
    float speechRate;
    public SbcApiSynthesizer(Context context){
        super(context);
    }

    /**
     * 初始化合成生成的语音参数
     */
    @Override
    public void initSpeechParams() {
        // The first four characters of the configured voice id are dropped, and the rest is sent
        // to the service as the voice id.
        voiceId = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(4);
        // A higher configured speed gives a lower value here. If the div call yields 0.4 (speed
        // 50, times 4, over 500), spec is 9 - (0.4 + 0.6) * 5 = 4.
        float spec = 9.0f - (Utils.div("" + Integer.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed()) * 4, "500", 2) + 0.6f) * 5.0f;
        // Continuing that example, 4 over 4 gives a rate of 1.0. Callbacks compare against this
        // field to drop replies made with an older rate.
        speechRate = Utils.div(spec+"", "4", 2);
        mTotalFrames = splitText(mText, 100);
    }

    /**
     * 继续合成
     */
    @Override
    public void continueSycn(){
        // Resets the continuation counters before resuming; nothing is sent once every frame is
        // done.
        continueNum = 0;
        continueSize = 3;
        if(mFrame < mTotalFrames) {
            continueSynthesizer();
        }
    }
    
    @Override
    public  void startSynthesizer(){
        // For a valid user, synthesis stops with code 11111 before any request when the remaining
        // paid plus free characters are fewer than the text length.
        if(UserBizInfo.instance(mContext).isValid() && VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum() < mText.length()){
            mSynthesizerManageListener.onSynthesizeEnd(11111, "");
        }else{
            ONE_COUNT = 100;
            // The stored expiry is in seconds and is compared with the current time in seconds
            // shifted by APPConfig.diffTime. The cached token is used only with more than 600
            // seconds left; otherwise a new one is requested.
            if ((long) SPUtils.get(mContext, "sbc_expiretime", 0l) - (System.currentTimeMillis() / 1000 + APPConfig.diffTime) > 600) {
                isWorking = true;
                token = (String) SPUtils.get(mContext, "sbc_token", "");

                if (!new File(getFileName(mFrame)).exists()) { //若该文件不存在流也重置
                    if (mOs != null) {
                        try {
                            mOs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    mOs = null;
                }
                // A new stream, which truncates the file, is opened only when the frame file is
                // missing or under 1000 bytes and no stream is open, so an open stream keeps
                // appending.
                if((!FileUtil.isExist(getFileName(mFrame))||(FileUtil.isExist(getFileName(mFrame))&&FileUtil.getFileSize(mContext,getFileName(mFrame))<1000))&&mOs == null) {
                    try {
                        mOs = new FileOutputStream(getFileName(mFrame));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                isComplete = false;
                // Takes the current piece of the current split. The getSynText result is what gets
                // sent, and its length moves the character window.
                String temp = getSynText(splitTexts.get(splitIndex).getTexts().get(textIndex),true);
                int i = temp.length();
                //开始合成
                mStartIndex = mEndIndex;
                mEndIndex += i;
                // A frame file over 1000 bytes counts as already synthesized, so no request or
                // usage report is made for it.
                if (FileUtil.isExist(getFileName(mFrame))&&FileUtil.getFileSize(mContext,getFileName(mFrame))>1000) {
                    onSynthesisCompleted();
                } else {
                    requestSysc(temp,voiceId,speechRate,mFrame);
                    // The usage report goes out alongside the synthesis request, not after its
                    // result.
                    requestTextControl(temp);
                }
            } else {
                // The token reply is handled asynchronously; the delayed message re-enters
                // startSynthesizer, which checks the expiry again.
                requestSbcToken();
                mTokenRetryTime++;
                // From the sixth attempt on, the network failure is reported instead of retrying.
                if (mTokenRetryTime > 5) {
                    mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
                    UmengUtil.event(mContext,"Synthesize_ErrorCode","sbc==11 网络异常，请切换到其他网络重试");
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
                }
            }
        }
    }

    /**
     * 取消合成
     */
    @Override
    public void cancel(){
        super.cancel();
        // Removing pending retries keeps the handler from restarting synthesis after cancel.
        mHandler.removeMessages(MSG_GET_TOKEN);
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        if(null != mSynthesizerManageListener){
            mSynthesizerManageListener.onSynthesizePause();
        }
    }

    /**
     * id and speed hold the values at request time, so the reply can be compared with the current
     * ones.
     */
    private void requestSysc(final String content, String id, float speed, final int frame){
        new BizSbcSycnRequest(mContext).requestSycn(new BizSycnCallBackListener() {
            @Override
            public void onSuccess(byte[] data) {
                if(isCanceled){
                    return;
                }
                if (frame != mFrame){//保证合成的片段和当前位置一致
                    return;
                }
                if (speed != speechRate || !id.equals(voiceId)) { //若参数设置修改，则不再接受返回值
                    return;
                }
                // If mSyncText no longer holds the piece, the text has changed since the request
                // and the audio is discarded.
                if(!mSyncText.contains(content)){
                    return;
                }
                //合并到同一个文件
                try {
                    // The stream may have been closed and cleared in the meantime, so it is
                    // reopened, which truncates the frame file.
                    if (mOs == null) {
                        mOs = new FileOutputStream(getFileName(mFrame));
                    }
                    mOs.write(data);
                    mOs.flush();
                } catch (IOException e) {
                }
                // A failed write is ignored, so the piece still counts as complete.
                onSynthesisCompleted();
            }

            @Override
            public void onFailed(String errorMessage) {
                // A failure for a stale frame or after cancel is ignored; otherwise synthesis
                // stops with a network error.
                if (isCanceled || frame != mFrame) {
                    return;
                }
                isWorking = false;
                mSynthesizerManageListener.onSynthesizeEnd(10001, mContext.getString(R.string.network_change_error));
            }
        }, content, speechRate + "", voiceId, token);
    }

    public void onSynthesisCompleted() {
        // Reached with full progress but no final synthesized file. The anchor language picks a
        // Chinese-only or English-only message to end with; for any other or missing language,
        // work simply stops.
        if(mTotalBufferProgress == 100 && !FileManager.checkFileExist(getSynthesizerFilePath())){
            String lg = mAnchor != null ? mAnchor.getDetail().getAnchor().getLg() : "";
            if(lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                UmengUtil.event(mContext,"Synthesize_ErrorCode","sbc===当前发音人只能播放中文");
            }else if(lg.equals("EN")){
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                UmengUtil.event(mContext,"Synthesize_ErrorCode","sbc===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        textIndex++;
        // After the last piece of a split, the split's delay is appended to the current frame file
        // and the indexes move to the first piece of the next split.
        if (textIndex >= splitTexts.get(splitIndex).getTexts().size()) {
            if (splitTexts.get(splitIndex).getDelay() > 0) {
                addDelay(getFileName(mFrame),splitTexts.get(splitIndex).getDelay());
            }
            splitIndex++;
            textIndex = 0;
        }
        // Integer division: frame index 2 of 10 frames gives 30, and frame 0 of 3 gives 33.
        mTotalBufferProgress = 100 * (mFrame + 1) / mTotalFrames;
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        // The first frame signals that playback can begin; later frames report their finished
        // file.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        }else{

            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame,getFileName(mFrame));
        }

        isComplete = true;
        mFrame++;
        // Once every split is consumed, progress is forced to 100 and end() runs; otherwise the
        // next piece is requested.
        if (splitIndex >= splitTexts.size()) {
            isWorking = false;
            mTotalBufferProgress = 100;
            end();
        } else {
            continueSynthesizer();
        }
    }

    private void requestSbcToken(){
        new BizSbcSycnRequest(mContext).requestToken(new BizCallBackListener(){

            @Override
            public void onSuccess(String content) {
                // expireTime is divided by 1000 to be stored in seconds, next to the token, for
                // the expiry check in startSynthesizer. A failed request stores nothing and leaves
                // the retry loop to try again.
                SbcInfo sbcInfo = new Gson().fromJson(content, SbcInfo.class);
                SPUtils.put(mContext,"sbc_expiretime", Long.parseLong(sbcInfo.result.expireTime) / 1000);
                SPUtils.put(mContext,"sbc_token",sbcInfo.result.token);
            }

            @Override
            public void onFailed(String errorCode) {

            }
        });
    }

    private void requestTextControl(String text){
        // viptype is 2 when the anchor has issvip "1" (or, without an anchor, when
        // getIsSVipVoicePerson is true); otherwise it is 1.
        Map<String,Object> params = new HashMap<>();
        if (mAnchor!=null){
            if("1".equals(mAnchor.getDetail().getAnchor().getIssvip())) {
                params.put("viptype", "2");
            }else{
                params.put("viptype", "1");
            }
        }else{
            if(VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()) {
                params.put("viptype", "2");
            }else{
                params.put("viptype", "1");
            }
        }
        params.put("textlength", "" + text.length());
        HttpRequestUtil.httpRequest(mContext, "1115", new Gson().toJson(params), new BizCallBackListener() {
            @Override
            public void onSuccess(String content) {
                ConsumeInfo consumeInfo = new Gson().fromJson(content, ConsumeInfo.class);
                // Only the first textlength entry updates the local remaining paid and free counts
                // that startSynthesizer checks.
                if(consumeInfo.textlength != null){
                    VoiceConfig.getInstance(mContext).setViptextnum(consumeInfo.textlength.get(0).viptextnum);
                    VoiceConfig.getInstance(mContext).setFreeTextNum(consumeInfo.textlength.get(0).freetextnum);
                    VoiceConfig.getInstance(mContext).setVipTextSize(consumeInfo.textlength.get(0).viptextsize);
                    VoiceConfig.getInstance(mContext).setFreeTextSize(consumeInfo.textlength.get(0).freetextsize);
                }
            }
            @Override
            public void onFailed(String errorCode) {

            }
        });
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


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the synthesizer. A retry restarts only when no request is in progress.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_GET_TOKEN:
                    if(!isWorking){
                        startSynthesizer();
                    }
                    break;
            }
        }
    };
}
