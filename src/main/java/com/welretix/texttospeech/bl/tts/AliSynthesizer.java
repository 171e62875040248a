/*
 * Synthesizes text to speech through the Alibaba NUI native TTS engine, splitting the text into
 * chunks and writing each chunk's mp3 audio into its own frame file. startSynthesizer first makes
 * sure a usable token exists. The token is loaded from a serialized file by readData, or fetched
 * through BizAliyunTTSRequest, whose onSuccess stores it and saveData persists it; failed attempts
 * are retried through a delayed Handler message. It then builds SSML for the next chunk and calls
 * startTts. The engine streams bytes into onTtsDataCallback, which appends them to the open frame
 * stream, and reports TTS_EVENT_END to onSynthesisCompleted, which reports progress and either
 * ends or moves on to the next chunk. The token, the app key, the parameter map and the chunk
 * indices are shared across these callbacks.
 */
package com.welretix.texttospeech.bl.tts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizAliyunTTSRequest;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.common.APPConfig;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.bl.umeng.UmengUtil;
import com.my.utils.Utils;
import com.my.utils.strings.StringUtil;
import com.my.utils.system.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

/**
 * One instance receives both the token request results and the native engine callbacks, so both
 * routes update the same token and progress fields.
 */
public class AliSynthesizer extends BaseSynthesizer implements BizAliyunTTSRequest.BizAliyunTTSListener, INativeTtsCallback {
    private static final int MSG_SYN = 2;
    private static final int MSG_GET_TOKEN = 1;

    /**
     * Static, so the value is shared by every instance; the constructor overwrites it with the
     * value from GrayControlManage.
     */
    private static int mInvalidTime = 600;// 取token时的有效时间(距离过期还有多少秒时重新取token)
    /**
     * Static token and app key, set by readData or onSuccess and passed to the engine in
     * startSynthesizer and genTicket.
     */
    private static String mToken = "";
    private static String mAppId = "";
    /**
     * Holds the keys "token", "appId" and "expireTime"; expireTime is compared with epoch seconds.
     * Null or missing values make startSynthesizer fetch a new token.
     */
    private HashMap<String, String> mParamsMap;
    /**
     * Stream to the current frame file: opened in startSynthesizer, written by onTtsDataCallback,
     * closed and nulled by cancel or when the file has disappeared.
     */
    private FileOutputStream mOs;
    private ReentrantLock lock;
    private String chosenVoice;
    private float speechRate;
    /**
     * Pause seconds collected from leading "[n秒]" markers, each capped at 100; emitted as an SSML
     * break and then reset to 0.
     */
    float delay = 0.0f;
    boolean isEmotion = false;
    static final String FileName = "aliyun.data";

    NativeNui nui_tts_instance;



    /**
     * Starts with 100-character chunks and loads any persisted token before the first synthesis.
     */
    public AliSynthesizer(Context context) {
        super(context);
        ONE_COUNT = 100;
        mInvalidTime = GrayControlManage.instance(context).getAliTokenInvaildTime();
        nui_tts_instance = new NativeNui(Constants.ModeType.MODE_TTS);
        readData();
        lock = new ReentrantLock();
    }

    @Override
    public void continueSycn() {
        continueNum = 0;
        continueSize = 3;
        continueSynthesizer();
    }

    @Override
    public void startSynthesizer() {
        // The balance check runs only for valid users and compares remaining VIP plus free
        // characters with the whole text; for example, 50 + 30 = 80 < 120 characters ends with
        // code 11111 and nothing is synthesized.
        if (UserBizInfo.instance(mContext).isValid()) {
            long usedCcharacters = VoiceConfig.getInstance(mContext).getRemainingVipTextNum()
                    + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum();

            if (usedCcharacters < mText.length()) {
                //得提示充值
                mSynthesizerManageListener.onSynthesizeEnd(11111, "");
                return;
            }
        }

        // A token is usable only if both token and expireTime are present, non-empty and not the
        // literal text "null"; the empty branch means synthesis carries on.
        if (mParamsMap != null && mParamsMap.get("expireTime") != null && !"null".equals(mParamsMap.get("expireTime").toLowerCase()) && !"null".equals(mParamsMap.get("token").toLowerCase())
                && !StringUtil.isEmpty(mParamsMap.get("token"))
                && !StringUtil.isEmpty(mParamsMap.get("expireTime"))
        ) {

        } else {
            // Each failed check counts one retry, and more than 5 ends with 10001. Otherwise it
            // requests a token asynchronously, and MSG_GET_TOKEN reruns startSynthesizer after 5 s
            // if nothing is working by then.
            mParamsMap = null;
            mTokenRetryTime++;
            if (mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
                return;
            }

            new BizAliyunTTSRequest(mContext).start(this);
            mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
            return;
        }

        long diffTime = 0L;

        if (mParamsMap.get("expireTime") != null
                && StringUtil.isNotEmpty(mParamsMap.get("expireTime"))) {
            // Seconds left before expiry, with APPConfig.diffTime added to the local clock; for
            // example, expireTime 10000 at local second 9500 with an offset of 0 gives 500.
            diffTime = Long.parseLong(mParamsMap.get("expireTime")) - (System.currentTimeMillis() / 1000 + APPConfig.diffTime);
            if (mTokenRetryTime > 5) {
                mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
                return;
            }

            // Inside the refresh window, for example 0 < 500 < 600, a new token is requested but
            // there is no return: this run still uses the current mToken, and the retry after 10 s
            // fires only if synthesis has stopped. Once onSuccess sets isRefreshToken, both expiry
            // checks are skipped.
            if (!isRefreshToken && diffTime < mInvalidTime && diffTime > 0) {
                mParamsMap = null;
                mTokenRetryTime++;
                new BizAliyunTTSRequest(mContext).start(this);
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 10000);
            } else {
                // Reached with under 5 seconds left or already expired, so synthesis must wait for
                // a new token and returns.
                if (!isRefreshToken && diffTime < 5) {
                    mTokenRetryTime++;
                    if (mTokenRetryTime > 5) {
                        mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
                        return;
                    }
                    new BizAliyunTTSRequest(mContext).start(this);
                    mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
                    return;
                }
            }
        }
        // Set before engine setup so that the MSG_GET_TOKEN handler does not start a second run;
        // the error paths clear it.
        isWorking = true;

        // If the frame file has gone, the old stream is closed and dropped so that a new file gets
        // created below.
        if (!new File(getFileName(mFrame)).exists()) {
            try {
                if (mOs != null) {
                    mOs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
        // A new stream is opened only when the frame file is missing or under 1000 bytes, and
        // opening it truncates the file. A larger file counts as already synthesized and is reused
        // further down.
        if (!FileUtil.isExist(getFileName(mFrame)) || (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) < 1000)) {
            if (mOs == null) {
                try {
                    mOs = new FileOutputStream(getFileName(mFrame));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        isEmotion = VoiceConfig.getInstance(mContext).isVoiceEmotion();
        // The engine font name is the configured voice id without its first three characters.
        chosenVoice = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(3);
        speechRate = CommonUtils.div(VoiceConfig.getInstance(mContext).getVoiceSpeed(), "50", 1);

        String workpath = CommonConfig.getConfPath();
        // The ticket's workspace is the config directory plus "aliyun.data"; genTicket returns an
        // empty string if building the JSON fails.
        String config = genTicket(workpath + "aliyun.data");

        // A nonzero return means initialization failed: the engine is cancelled and, only while
        // still working, reports error 110 and is released.
        if (nui_tts_instance.tts_initialize(this, config, Constants.LogLevel.LOG_LEVEL_VERBOSE, true) != 0) {
            nui_tts_instance.cancelTts("");
            if (isWorking) {
                isWorking = false;
                mSynthesizerManageListener.onSynthesizeEnd(110, "启动语音合成失败,请重试");
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "ali==启动语音合成失败");
                nui_tts_instance.tts_release();
            }
            return;
        }
        nui_tts_instance.setparamTts("sample_rate", "16000");
        nui_tts_instance.setparamTts("encode_type", "mp3");
        nui_tts_instance.setparamTts("token", mToken);
        nui_tts_instance.setparamTts("appkey", mAppId);
        nui_tts_instance.setparamTts("font_name", chosenVoice);
        nui_tts_instance.setparamTts("enable_subtitle", "1");
        nui_tts_instance.setparamTts("speed_level", speechRate + "");
        isComplete = false;
        // The first chunk is limited to 100 characters and later ones to 300, so the first frame
        // is shorter than the rest.
        if (textIndex == 0) {
            ONE_COUNT = 100;
        } else {
            ONE_COUNT = 300;
        }
        // The SSML holds <speak>, an optional <emotion> wrapper, break tags and text, and each
        // exit of the loop below appends the closing tags.
        StringBuilder builder = new StringBuilder("<speak>");
        if (isEmotion) {
            String emotion = VoiceConfig.getInstance(mContext).getVoiceEmotion();
            String degree = VoiceConfig.getInstance(mContext).getVoiceDegree();
            try {
                // The intensity falls back to "1.0" when it is empty, cannot be parsed, or is
                // above 2.0.
                if (StringUtil.isEmpty(degree) || Float.parseFloat(degree) > 2.0f) {
                    degree = "1.0";
                }
            } catch (Exception e) {
                degree = "1.0";
            }
            builder.append(String.format("<emotion category=\"%s\" intensity=\"%s\">", emotion, degree));
        }
        boolean doNext = true;
        String lastSymbol = "";
        String lastText = "";
        String needSynText;
        // Each pass adds one piece of text; a piece rolled back by the previous call (backLength >
        // 0) is taken first so that no text is skipped.
        while (doNext) {

            needSynText = "";
            int curCount = 0;
            if (backLength > 0) {
                curCount = backLength;
                needSynText = mText.substring(mEndIndex, mEndIndex + backLength);
                backLength = 0;
            } else {
                curCount = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
                needSynText = mText.substring(mEndIndex, mEndIndex + curCount);
            }
            // Ranges are reported only when the whole text is longer than one chunk.
            if (mText.length() > ONE_COUNT) {
                mSynthesizerManageListener.onSynthesizeRange(mEndIndex, curCount);
            }
            mStartIndex = mEndIndex;
            mEndIndex = mEndIndex + curCount;

            // Leading "[n秒]" markers are stripped and added to delay: for "[1.5秒]hello", group
            // "1.5" removes 3 + 3 = 6 characters and adds 1.5 s, while a value of 150 adds only
            // 100.
            Matcher matcher = Utils.getTimesNumber(needSynText);
            while (matcher.find()) {
                String group = matcher.group(1);
                if (needSynText.startsWith("[" + group + "秒]")) {
                    if (Float.parseFloat(group) > 100) {
                        delay += 100f;
                    } else {
                        delay += Float.parseFloat(group);
                    }
                    needSynText = needSynText.substring(3 + group.length());
                }
            }

            //当前没选中声音的时候，仍然需要根据value解析，否帧数就对应不起来
            String lg;
            // With no anchor chosen, the anchor is looked up and "ZH_EN" is assumed; only "EN"
            // parses the text with false, every other language with true.
            if (mAnchor == null) {
                mAnchorManager = AnchorManager.instance();
                mAnchor = mAnchorManager.getAnchorById(VoiceConfig.getInstance(mContext).getVoicePersonId());
                lg = "ZH_EN";
            } else {
                lg = mAnchor.getDetail().getAnchor().getLg();
            }
            String analysisText;
            if (lg.equals("EN")) {
                analysisText = getSynText(needSynText, false);
            } else {
                analysisText = getSynText(needSynText, true);
            }

            // A result of "," is dropped and ends the loop after this pass.
            if (analysisText.equals(",")) {
                analysisText = "";
                doNext = false;
            }

            lastText = lastText + analysisText;
            // When the collected text passes ONE_COUNT, the piece is undone: mEndIndex moves back,
            // backLength keeps it for the next call, the tags are closed, and lastText returns to
            // its value before this piece, so only the sent text is reported.
            if (lastText.length() > ONE_COUNT) {
                if (delay == 0) {
                    mEndIndex -= curCount;
                } else {
                    mEndIndex -= curCount;
                    // 把暂停标记"[n秒]"占用的长度加回去
                    Matcher matcher1 = Utils.getTimesNumber(needSynText);
                    while (matcher1.find()) {
                        String group = matcher1.group(1);
                        if (needSynText.startsWith("[" + group + "秒]")) {
                            mEndIndex += (3 + CommonUtils.setFormat("#.#", group + "").length());
                        }
                    }
                }
                mStartIndex = mEndIndex;
                backLength = curCount;
                if (isEmotion) {
                    builder.append("</emotion>");
                    builder.append("</speak>");
                } else {
                    builder.append("</speak>");
                }
                lastText = lastSymbol;
                doNext = false;
                delay = 0;
            } else {
                // A break is written only once some text is present: a delay of 1.5 becomes
                // time="1500.0ms".
                if (!StringUtil.isEmpty(lastText) && delay > 0) {
                    builder.append("<break time=\"");
                    builder.append(delay * 1000);
                    builder.append("ms\"/>");
                    delay = 0;
                }
                builder.append(analysisText);
            }
            // An empty piece means the text is used up, so the tags are closed and the loop stops.
            if (StringUtil.isEmpty(analysisText)) {
                if (isEmotion) {
                    builder.append("</emotion>");
                    builder.append("</speak>");
                } else {
                    builder.append("</speak>");
                }
                doNext = false;
            }
            // Remembers the total before the next piece so that an overflow can restore it.
            lastSymbol = lastText;
        }

        String text = builder.toString();
        // A request with nothing between the speak tags is replaced by a single comma.
        if (text.equals("<speak></speak>")) {
            text = ",";
        }
        // A frame file over 1000 bytes is reused and goes straight to completion; otherwise the
        // engine starts and the consumed length is reported to the server.
        if (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) > 1000) {
            onSynthesisCompleted();
        } else {
            nui_tts_instance.startTts("1", "", text);
            requestTextControl(lastText);
        }
    }

    /**
     * 获取合成参数
     */
    private String genTicket(String config) {
        // Builds the JSON that tts_initialize takes. The device id comes from UserBizInfo, or from
        // CommonUtils when that is empty. On a JSON error it clears the token state and the
        // persisted file and returns an empty string.
        String ticket = "";
        try {
            JSONObject object = new JSONObject();
            object.put("app_key", mAppId);
            object.put("token", mToken);
            if (StringUtil.isEmpty(UserBizInfo.instance(mContext).deviceId)) {
                object.put("device_id", CommonUtils.getDeviceId(mContext));
            } else {
                object.put("device_id", UserBizInfo.instance(mContext).deviceId);
            }
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("workspace", config);
            object.put("mode_type", "2");

            ticket = object.toString();

        } catch (JSONException e) {
            mParamsMap = null;
            mTokenRetryTime = 0;
            FileUtil.delFile(CommonConfig.getConfPath() + FileName);
            UmengUtil.event(mContext, "AliTTSError", "初始化Ticket失败! JSONException==" + e.getMessage());
            e.printStackTrace();
        }
        return ticket;
    }

    @Override
    public void onTtsEventCallback(INativeTtsCallback.TtsEvent ttsEvent, String task_id, int ret_code) {
        // END moves to completion. CANCEL deletes the PCM file only after our own cancel. ERROR
        // drops the map and the persisted token so the next start fetches a new one, and reports
        // the failure only once, while working; code 141010 gets a network message.
        switch (ttsEvent) {
            case TTS_EVENT_START:
                break;
            case TTS_EVENT_END:
                onSynthesisCompleted();
                break;
            case TTS_EVENT_PAUSE:
                break;
            case TTS_EVENT_RESUME:
                break;
            case TTS_EVENT_CANCEL:
                if (isCanceled) {
                    clearPcmFile();
                }
                break;
            case TTS_EVENT_ERROR:
                UmengUtil.event(mContext, "AliTTSError", "错误码" + ret_code);
                mParamsMap = null;
                mTokenRetryTime = 0;
                FileUtil.delFile(CommonConfig.getConfPath() + FileName);
                if (isWorking) {
                    isWorking = false;
                    if (ret_code == 141010) {
                        mSynthesizerManageListener.onSynthesizeEnd(ret_code, "错误码:" + ret_code + ",当前网络异常,请更换网络后重试!");
                    } else {
                        mSynthesizerManageListener.onSynthesizeEnd(ret_code, "合成失败，错误码" + ret_code);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onTtsVolCallback(int i) {
    }

    /**
     * Cancels the engine and any pending token retry; exceptions are swallowed.
     */
    @Override
    public void stopSpeaking() {
        try {
            if (nui_tts_instance != null) {
                nui_tts_instance.cancelTts("");
            }
            mHandler.removeMessages(MSG_GET_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSpeechParams() {

    }

    /**
     * Cancels the engine and then runs cancel; resumeSpeaking starts again from mTtsData.
     */
    @Override
    public void pauseSpeaking() {

        if (nui_tts_instance != null) {
            nui_tts_instance.cancelTts("");
        }

        cancel();
    }

    /**
     * isCanceled makes onTtsDataCallback drop bytes and makes the CANCEL event delete the PCM
     * file; the engine is cancelled and the stream closed only when a stream is open.
     */
    @Override
    public void cancel() {
        super.cancel();
        mHandler.removeMessages(MSG_GET_TOKEN);
        isCanceled = true;
        if (mOs != null) {
            try {
                if (nui_tts_instance != null) {
                    nui_tts_instance.cancelTts("");
                }
                if (mOs != null) {
                    mOs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOs = null;
        }
    }

    @Override
    public void resumeSpeaking() {
        start(mTtsData);
    }

    /**
     * Runs after each chunk, either from the engine END event or directly for a reused frame file.
     */
    public void onSynthesisCompleted() {

        // Progress already at 100 with no synthesized output file means nothing playable came out,
        // so it ends with 10000 and a message chosen by anchor language.
        if (mTotalBufferProgress == 100 && !FileManager.checkFileExist(getSynthesizerFilePath())) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
            } else if (lg.equals("ZH_EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChineseAndEnglish));
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
            }
            isWorking = false;
            return;
        }
        // Progress is the share of text consumed: mEndIndex 150 of 400 gives 37.5, cast to 37,
        // capped at 100.
        mTotalBufferProgress = (int) (1.0f * mEndIndex / mText.length() * 1.0f * 100);
        if (mTotalBufferProgress > 100) {
            mTotalBufferProgress = 100;
        }
        // From frame 3 on, every frame is reported. Frame 2 starts playback and reports itself;
        // frames 0 and 1 report only when the text is already finished, with frame 0 giving only
        // the playing signal.
        if (mFrame > 2) {
            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
            mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        } else {
            if (mTotalBufferProgress == 100) {
                if (mFrame == 0) {
                    mSynthesizerManageListener.onSynthesizePlaying();
                } else {
                    mSynthesizerManageListener.onSynthesizePlaying();
                    mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
                }
                mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
            } else if (mFrame == 2) {
                mSynthesizerManageListener.onSynthesizePlaying();
                mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
                mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
            }
        }
        isComplete = true;
        // The run ends once mEndIndex reaches the text length, with mTotalFrames = mFrame + 1.
        // Otherwise textIndex++ switches to 300-character chunks, and mFrame is incremented only
        // after continueSynthesizer returns.
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            mHandler.removeMessages(MSG_GET_TOKEN);
            mTotalFrames = mFrame + 1;
            end();
        } else {
            if (!isCanceled) {
                textIndex++;

                continueSynthesizer();

                mFrame++;
            }
        }
    }

    /**
     * Reports consumed characters to request "1115": viptype "2" for an SVIP anchor or SVIP voice
     * setting, otherwise "1".
     */
    private void requestTextControl(String lastText) {
        HashMap<String, String> map = new HashMap<>();
        if (mAnchor != null){
            if ("1".equals(mAnchor.getDetail().getAnchor().getIssvip())) {
                map.put("viptype", "2");
            } else {
                map.put("viptype", "1");
            }
        }else{
            if(VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()){
                map.put("viptype", "2");
            }else{
                map.put("viptype", "1");
            }
        }
        // The length is reduced by 50 per token retry: 120 characters after 2 retries reports 20.
        map.put("textlength", "" + (lastText.length() - mTokenRetryTime * 50));
        HttpRequestUtil.httpRequest(mContext, "1115", new Gson().toJson(map), new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                // Success clears the retry count and copies the first textlength entry into the
                // stored VIP and free quotas.
                mTokenRetryTime = 0;
                ConsumeInfo info = new Gson().fromJson(result, ConsumeInfo.class);
                if (info.textlength != null) {
                    VoiceConfig.getInstance(mContext).setViptextnum(info.textlength.get(0).viptextnum);
                    VoiceConfig.getInstance(mContext).setFreeTextNum(info.textlength.get(0).freetextnum);
                    VoiceConfig.getInstance(mContext).setVipTextSize(info.textlength.get(0).viptextsize);
                    VoiceConfig.getInstance(mContext).setFreeTextSize(info.textlength.get(0).freetextsize);
                }
            }

            @Override
            public void onFailed(String errCode) {
                // Codes 100046 to 100052 drop the token map and the persisted file, forcing a
                // token fetch on the next start; the retry count is cleared either way.
                if ("100046".equals(errCode)
                        || "100047".equals(errCode)
                        || "100048".equals(errCode)
                        || "100049".equals(errCode)
                        || "100050".equals(errCode)
                        || "100051".equals(errCode)
                        || "100052".equals(errCode)) {
                    mParamsMap = null;
                    FileUtil.delFile(CommonConfig.getConfPath() + FileName);
                }
                mTokenRetryTime = 0;
            }
        });
    }

    @Override
    public void onSuccess(String AccessKeyId, String expireTime, String AppKey) {
        if (StringUtil.isEmpty(AccessKeyId)) {
            return;
        }
        if (mParamsMap == null) {
            mParamsMap = new HashMap<String, String>();
        }
        if (StringUtil.isEmpty(mParamsMap.get("token")) || !mParamsMap.get("token").equals(AccessKeyId)) {
            lock.lock();
            try {
                isRefreshToken = true;
                mToken = AccessKeyId;
                mAppId = AppKey;
                mParamsMap.put("token", AccessKeyId);// 上次请求到的access_token
                mParamsMap.put("appId", AppKey);
                mParamsMap.put("expireTime", expireTime);
            } finally {
                lock.unlock();
            }
            saveData(mParamsMap);
        } else {
            isRefreshToken = true;
        }
    }

    @Override
    public void onFailed(String error) {
        UmengUtil.event(mContext, "AliTTSError", "token请求失败：" + error);
    }

    /**
     * Counts every data callback, including those that arrive after a cancel.
     */
    int index = 0;

    @Override
    public void onTtsDataCallback(String info, int infoLen, byte[] data) {
        index++;
        if (isCanceled) {
            return;
        }
        if (mOs != null) {
            try {
                mOs.write(data);
                mOs.flush();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 保存token等信息
     *
     * @param params
     */
    private void saveData(HashMap<String, String> params) {
        // Without storage write permission nothing is saved; otherwise the old file is deleted and
        // the map is written with Java serialization.
        if (!CommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }

        try {
            File file = new File(CommonConfig.getConfPath() + FileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream os = new FileOutputStream(CommonConfig.getConfPath() + FileName);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(os);
                oos.writeObject(params);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once a map exists. Without permission the map stays null. Otherwise an empty
     * map is created first, so a missing or unreadable file leaves an empty map, which makes
     * startSynthesizer fetch a token.
     */
    private void readData() {
        if (mParamsMap != null) {
            return;
        }

        if (!CommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mParamsMap = null;
            return;
        }

        mParamsMap = new HashMap<>();
        File file = new File(CommonConfig.getConfPath() + FileName);
        if (file.exists()) {
            FileInputStream os;
            try {
                os = new FileInputStream(file);
                try {
                ObjectInputStream ois = new ObjectInputStream(os) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        // Deserialization accepts only HashMap and String classes; any other class
                        // throws InvalidClassException, which the catch below swallows.
                        if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in token data");
                        }
                        return super.resolveClass(desc);
                    }
                };
                mParamsMap = (HashMap<String, String>) ois.readObject();
                mToken = mParamsMap.get("token");
                mAppId = mParamsMap.get("appId");
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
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
                case MSG_SYN:
                    onSynthesisCompleted();
                    break;
            }
        }
    };

}
