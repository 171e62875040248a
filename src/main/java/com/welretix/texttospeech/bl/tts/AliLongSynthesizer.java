/*
 * Synthesizes long text frame by frame through a token-authenticated remote service.
 * startSynthesizer checks the character quota and the cached token, builds one SSML request of at
 * most ONE_COUNT characters starting at mEndIndex, and sends it on a background thread; the
 * returned URL is downloaded as the frame's mp3. onSynthesisCompleted then reports progress and
 * either calls end() or continues with the next frame. Token, app id and expiry are kept in
 * mParamsMap and static fields and persisted to aliyun.data. They arrive through this class's own
 * listener callbacks, while mHandler re-runs startSynthesizer after a delay.
 */
package com.welretix.texttospeech.bl.tts;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizAliLongTTSRequest;
import com.welretix.texttospeech.bl.bizinterface.BizAliyunTTSRequest;
import com.welretix.texttospeech.bl.bizinterface.HttpRequestUtil;
import com.welretix.texttospeech.bl.bizinterface.model.ConsumeInfo;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage;
import com.welretix.texttospeech.bl.exportshare.DownloadFileManager;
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
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

public class AliLongSynthesizer extends BaseSynthesizer implements BizAliyunTTSRequest.BizAliyunTTSListener {
    /**
     * Name of the persisted token file under CommonConfig.getConfPath(): read by readData, written
     * by saveData, and deleted when the consumption request fails with one of the listed codes.
     */
    static final String FileName = "aliyun.data";

    public AliLongSynthesizer(Context context) {
        super(context);
        // mInvalidTime is static, so each new instance overwrites the refresh threshold for all of
        // them; readData runs here so a persisted token can be reused by the first
        // startSynthesizer.
        mInvalidTime = GrayControlManage.instance(context).getAliTokenInvaildTime();
        readData();
        lock = new ReentrantLock();
    }

    @Override
    public void continueSycn() {
        // Resets the base-class continuation counters before resuming frame-by-frame synthesis.
        continueNum = 0;
        continueSize = 3;
        continueSynthesizer();
    }

    final private static int MSG_GET_TOKEN = 1;
    private String chosenVoice;
    private int speechRate;
    /**
     * Static, so a token fetched or loaded by one instance is used by later requestSysc calls in
     * the process, even after mParamsMap is cleared.
     */
    private static String mToken = "";
    private static String mAppId = "";
    /**
     * In seconds; compared with expireTime minus the current epoch second in startSynthesizer.
     */
    private static int mInvalidTime = 600; // 小于设置的这个值 token刷新
    /**
     * Holds "token", "appId" and "expireTime" (epoch seconds as text); null means there is no
     * usable token and forces a fetch.
     */
    private HashMap<String, String> mParamsMap;
    private ReentrantLock lock;
    /**
     * Stream on the current frame file; closed by cancel, by closeFrameStream when that file is
     * missing, and after the last frame completes.
     */
    private FileOutputStream mOs;
    /**
     * Pause in seconds collected from leading [N秒] markers, emitted as an SSML break before the
     * next text chunk.
     */
    float delay = 0.0F;
    float sjDelay = 0.0F;


    @Override
    public void startSynthesizer() {
        if (UserBizInfo.instance(mContext).isValid()) {
            // Checked only for valid users: for example, 300 VIP plus 100 free characters against
            // a 450-character text ends with code 11111 before any token work.
            if (VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum() < mText.length()) {
                mSynthesizerManageListener.onSynthesizeEnd(11111, "");
                return;
            }
        }

        // Overrides the base frame size; each chunk and the joined SSML text are bounded by it.
        ONE_COUNT = 500;//重新赋值合成字数
        // A missing, empty or literal "null" token or expiry triggers a fetch: the token request
        // answers through onSuccess, and the delayed MSG_GET_TOKEN re-runs this method unless a
        // frame is in progress.
        if (mParamsMap == null || mParamsMap.get("expireTime") == null || "null".equals(mParamsMap.get("expireTime").toLowerCase())
                || "null".equals(mParamsMap.get("token").toLowerCase()) || StringUtil.isEmpty(mParamsMap.get("token"))
                || StringUtil.isEmpty(mParamsMap.get("expireTime"))) {
            mParamsMap = null;
            mTokenRetryTime++;
            // The sixth consecutive attempt gives up; in this class only requestTextControl's
            // callbacks reset the counter to zero.
            if (mTokenRetryTime > 5) {
                //too many failures; give up
                mSynthesizerManageListener.onSynthesizeEnd(10001, "长文本token获取失败");
                return;
            }
            new BizAliyunTTSRequest(mContext).start(this);
            mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
            return;
        }

        if (mParamsMap != null && mParamsMap.get("expireTime") != null && StringUtil.isNotEmpty(mParamsMap.get("expireTime"))) {
            // expireTime is read as epoch seconds, so res is the remaining lifetime: expire 1000
            // and now 700 give res 300.
            long expire = Long.parseLong(mParamsMap.get("expireTime"));
            long now = System.currentTimeMillis() / 1000;
            long res = expire - now;
            if (mTokenRetryTime > 5) {
                //too many failures; give up
                mSynthesizerManageListener.onSynthesizeEnd(10001, "长文本token获取失败");
                return;
            }

            // With res 300 and mInvalidTime 600, this branch clears mParamsMap and requests a new
            // token but does not return, so this frame still uses the static mToken.
            // isRefreshToken, set by onSuccess, turns off both refresh branches.
            if (!isRefreshToken && res < mInvalidTime && res > 0) {
                //regain a longer lifespan
                mParamsMap = null;
                mTokenRetryTime++;
                new BizAliyunTTSRequest(mContext).start(this);
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 10000);
            } else if (!isRefreshToken && res < 5) {
                // fetch a new token
                mTokenRetryTime++;
                if (mTokenRetryTime > 5) {
                    //too many failures;
                    mSynthesizerManageListener.onSynthesizeEnd(10001, "长文本token获取失败");
                    return;
                }
                // Covers res below 5, expired tokens (res ≤ 0) included; unlike the early refresh
                // it returns and waits for MSG_GET_TOKEN 5 seconds later.
                new BizAliyunTTSRequest(mContext).start(this);
                mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 5000);
                return;
            }
        }
        isWorking = true;
        // If the file for mFrame is absent, any open stream is closed so the check below can open
        // a fresh one for this frame.
        if (!(new File(getFileName(mFrame)).exists())) {
            closeFrameStream();
        }
        isComplete = false;
        // A stream is opened only when the frame file is absent or under 1000 bytes and none is
        // open; the same size limit later decides whether to request or reuse the frame.
        if ((!FileUtil.isExist(getFileName(mFrame)) || FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) < 1000) && mOs == null)

            try {
                mOs = new FileOutputStream(getFileName(mFrame));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        // Drops the first four characters of the configured voice id; an id shorter than four
        // throws StringIndexOutOfBoundsException.
        chosenVoice = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(4);
        // Linear mapping of the speed setting: "50" gives 0, "100" gives 500 and "0" gives -500; a
        // non-numeric value throws NumberFormatException.
        speechRate = Integer.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed()) * 10 - 500;
        boolean loop = true;
        // result collects the SSML document and temp the plain text joined so far. old holds the
        // text joined before the last chunk, which requestTextControl bills.
        String result = "<speak>";
        String temp = "";
        String old = "";
        while (loop) {
            String msg = "";
            int num = 0;
            // backLength is set when the previous call's last chunk did not fit; that same span is
            // taken again instead of computing a new split.
            if (backLength > 0) {
                msg = mText.substring(mEndIndex, mEndIndex + backLength);
                num = backLength;
                backLength = 0;
            } else {
                num = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);
                msg = mText.substring(mEndIndex, mEndIndex + num);
            }

            // Range callbacks are sent only when the text needs more than one chunk.
            if (mText.length() > ONE_COUNT) {
                mSynthesizerManageListener.onSynthesizeRange(mEndIndex, num);
            }

            mStartIndex = mEndIndex;
            mEndIndex += num;

            // Strips leading pause markers. "[2.5秒]你好" adds 2.5 to delay, and because the brackets
            // and 秒 are three characters, substring(3 + 3) leaves "你好". A value above 100 adds
            // only 100.
            Matcher matcher1 = Utils.getTimesNumber(msg);
            while (matcher1.find()) {
                String m = matcher1.group(1);
                //判断规则是否正确
                if (msg.startsWith("[" + m + "秒]")) {
                    if (Float.parseFloat(m) > 100) {
                        delay = delay + 100;
                    } else {
                        delay = delay + Float.parseFloat(m);
                    }

                    msg = msg.substring(m.length() + 3);
                }
            }


            String lg;
            // With no anchor loaded, it is fetched from AnchorManager and this chunk is treated as
            // ZH_EN; later chunks use the anchor's own language.
            if (mAnchor == null) {
                mAnchorManager = AnchorManager.instance();
                mAnchor = mAnchorManager.getAnchorById(VoiceConfig.getInstance(mContext).getVoicePersonId());
                lg = "ZH_EN";
            } else {
                lg = mAnchor.getDetail().getAnchor().getLg();
            }

            String text;
            // Only an EN anchor passes false to getSynText; every other language, ZH_EN included,
            // passes true.
            if (lg.equals("EN")) {
                text = getSynText(msg, false);
            } else {
                text = getSynText(msg, true);
            }
            String joined = temp + text;


            // Overflow: the chunk is undone so mEndIndex points back at its start, and backLength
            // makes the next frame take exactly num characters from there.
            if (joined.length() > ONE_COUNT) {
                if (delay == 0) {
                    mEndIndex = mEndIndex - num;
                } else {
                    mEndIndex = mEndIndex - num;//下一轮将主动进入延时
                    // For each leading marker still in msg, mEndIndex moves forward by 3 plus the
                    // length of the value formatted with "#.#"; for [2.5秒] that is 6.
                    Matcher matcher2 = Utils.getTimesNumber(msg);
                    while (matcher2.find()) {
                        String m2 = matcher2.group(1);
                        if (msg.startsWith("[" + m2 + "秒]")) {
                            //更新mEndIndex减少延时误差
                            mEndIndex =
                                    mEndIndex + 3 + CommonUtils.setFormat("#.#", m2 + "").length();
                        }
                    }
                }
                mStartIndex = mEndIndex;
                backLength = num;
                result = result + "</speak>";
                // delay is zeroed so no pause is emitted in this request.
                delay = 0;

                loop = false;
            } else {
                // A pending pause becomes a break in milliseconds before the text; delay 2.5 emits
                // <break time="2500.0ms"/>, because the float product keeps its decimal.
                if (!StringUtil.isEmpty(joined) && delay > 0) {
                    result = result + "<break time=\"" + delay * 1000 + "ms\"/>";
                    delay = 0;
                }
                result = result + text;
            }
            // An empty chunk means the end of mText was reached, so the document is closed.
            if (StringUtil.isEmpty(text)) {
                result = result + "</speak>";
                loop = false;
            }
            // On overflow old keeps the text actually placed in this request, without the rejected
            // chunk.
            old = temp;
            temp = joined;
        }

        // An empty document is replaced by a single comma, which is then sent as the request text.
        if (result.equals("<speak></speak>")) {
            result = ",";
        }

        if (!StringUtil.isEmpty(result)) {
            // A frame file over 1000 bytes counts as already synthesized and skips the network;
            // otherwise old is billed through requestTextControl alongside the synthesis request.
            if (!FileUtil.isExist(getFileName(mFrame)) || FileUtil.getFileSize(mContext, getFileName(mFrame)) <= 1000) {
                requestSysc(result, mText, chosenVoice, speechRate, mFrame);
                requestTextControl(old);
            } else {
                onSynthesisCompleted();
            }

        } else {

            onSynthesisCompleted();
        }
    }


    @Override
    public void stopSpeaking() {
        try {
            // Only drops a pending token retry; it leaves in-flight requests and the frame stream
            // alone.
            mHandler.removeMessages(MSG_GET_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseSpeaking() {
        // Pausing is a full cancel; resumeSpeaking restarts from mTtsData through the base start.
        cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        mHandler.removeMessages(MSG_GET_TOKEN);
        // Makes callbacks of requests already in flight return without effect.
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
        start(mTtsData);
    }

    private void closeFrameStream() {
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
     * frame, mSpeechRate and mVoiceId capture the settings at request time, while the call itself
     * reads the current mAppId, mToken, chosenVoice and speechRate fields.
     */
    private void requestSysc(final String text, final String textStr, final String mVoiceId, final int mSpeechRate, final int frame) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each frame's request runs on a fresh thread; the callbacks compare the captured
                // values with the current fields before acting.
                new BizAliLongTTSRequest(mContext).requestSycn(mAppId, mToken, text, chosenVoice, speechRate + "", new BizCallBackListener() {
                    @Override
                    public void onSuccess(String ossUrl) {
                        if (isCanceled) {
                            return;
                        }
                        // Results are discarded when the frame, rate or voice changed after the
                        // request, for example when chosenVoice no longer equals mVoiceId.
                        if (frame != mFrame || mSpeechRate != speechRate || !chosenVoice.equals(mVoiceId)) {
                            return;
                        }
                        // the text has changed since this request was made
                        if (!mText.contains(textStr)) {
                            return;
                        }
                        // Saves to the temp path as "." + frame + ".mp3"; mFrame equals frame here
                        // because of the check above.
                        DownloadFileManager.getInstance().OnDownloadFile(ossUrl, CommonConfig.getTmpPath(),
                                "." + mFrame + ".mp3", new BaseShareExportVoiceDataManage.OnCallBackTwoResult() {
                                    @Override
                                    public void onSuccess() {
                                        onSynthesisCompleted();
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        if (isCanceled) {
                                            return;
                                        }
                                        // A failure stops the frame: isWorking is cleared and any
                                        // scheduled token retry is removed before the listener is
                                        // told.
                                        isWorking = false;
                                        mHandler.removeMessages(MSG_GET_TOKEN);
                                        mSynthesizerManageListener.onSynthesizeFailed(errorMsg);
                                    }

                                });
                    }

                    @Override
                    public void onFailed(String errorCode) {
                        if (isCanceled) {
                            return;
                        }
                        isWorking = false;
                        mHandler.removeMessages(MSG_GET_TOKEN);
                        mSynthesizerManageListener.onSynthesizeFailed(errorCode);
                    }
                });
            }
        }).start();

    }

    public void onSynthesisCompleted() {


        // When progress already reached 100 and the frame file is missing, the result is reported
        // as a language limit: ZH and EN anchors each get their own message with code 10000, and
        // other languages end silently with isWorking cleared.
        if (mTotalBufferProgress == 100 && !FileManager.checkFileExist(getFileName(mFrame))) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "als===当前发音人只能播放中文");
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                UmengUtil.event(mContext, "Synthesize_ErrorCode", "als===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }


        // Frame 0 starts playback; later frames are passed on with their file path.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        } else {

            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
        }

        // Integer progress: mEndIndex 500 in a 1200-character text gives 41.
        mTotalBufferProgress = mEndIndex * 100 / mText.length();
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);

        isComplete = true;
        // True exactly when mEndIndex ≥ length, meaning the last chunk is done; mTotalFrames then
        // counts frames 0 through mFrame.
        if (mEndIndex + 1 > mText.length()) {
            isWorking = false;
            mTotalFrames = mFrame + 1;
            mTotalBufferProgress = 100;
            mHandler.removeMessages(MSG_GET_TOKEN);
            closeFrameStream();

            end();
        } else {
            if (!isCanceled) {
                // continueSynthesizer runs before mFrame++, so anything it does synchronously
                // still sees the finished frame's number.
                continueSynthesizer();
                mFrame++;
            }

        }
    }

    /**
     * Reports consumed characters. viptype is "2" for an anchor whose issvip is "1", or, with no
     * anchor, when VoiceConfig marks an SVIP voice; otherwise it is "1".
     */
    private void requestTextControl(String str) {
        Map params = new HashMap();
        if (mAnchor != null) {
            String svip = mAnchor.getDetail().getAnchor().getIssvip();
            if ("1".equals(svip)) {
                params.put("viptype", "2");
            } else {
                params.put("viptype", "1");
            }
        } else {
            if (VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()) {
                params.put("viptype", "2");
            } else {
                params.put("viptype", "1");
            }
        }

        //计算字数
        int length = str.length();

        // Each token retry lowers the reported count by 50: 480 characters after two retries
        // report 380.
        params.put("textlength", "" + (length - mTokenRetryTime * 50));

        // Request code "1115" with a JSON body; success and failure both reset mTokenRetryTime to
        // zero.
        HttpRequestUtil.httpRequest(mContext, "1115", new Gson().toJson(params), new BizCallBackListener() {
            @Override
            public void onSuccess(String json) {
                mTokenRetryTime = 0;

                ConsumeInfo mInfo = new Gson().fromJson(json, ConsumeInfo.class);
                // Remaining VIP and free counts and sizes come from the first textlength entry and
                // feed the quota check in startSynthesizer.
                if (mInfo.textlength != null) {
                    VoiceConfig.getInstance(mContext).setViptextnum(mInfo.textlength.get(0).viptextnum);
                    VoiceConfig.getInstance(mContext).setFreeTextNum(mInfo.textlength.get(0).freetextnum);
                    VoiceConfig.getInstance(mContext).setVipTextSize(mInfo.textlength.get(0).viptextsize);
                    VoiceConfig.getInstance(mContext).setFreeTextSize(mInfo.textlength.get(0).freetextsize);
                }

            }

            @Override
            public void onFailed(String erroe) {
                // These seven codes discard the cached token in memory and on disk, so the next
                // startSynthesizer fetches a new one.
                if ("100046".equals(erroe) || "100047".equals(erroe) || "100048".equals(erroe) || "100049".equals(erroe) ||
                        "100050".equals(erroe) || "100051".equals(erroe) || "100052".equals(erroe)) {
                    mParamsMap = null;
                    FileUtil.delFile(CommonConfig.getConfPath() + FileName);
                }
                mTokenRetryTime = 0;


            }
        });
    }


    /**
     * Handler() binds to the Looper of the constructing thread, so the synthesizer must be created
     * on a thread that has one. MSG_GET_TOKEN re-runs startSynthesizer only when no frame is in
     * progress.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    if (!isWorking)
                        startSynthesizer();
                    break;
            }
        }
    };


    /**
     * Token callback: an empty token is ignored, and a token equal to the stored one only sets
     * isRefreshToken and skips the write. Any other token is stored with its app id and expiry and
     * then persisted.
     */
    @Override
    public void onSuccess(String token, String expireTime, String appId) {
        if (StringUtil.isEmpty(token)) {
            return;
        }
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        if (!StringUtil.isEmpty(mParamsMap.get("token")) && mParamsMap.get("token").equals(token)) {
            isRefreshToken = true;
            return;
        }

        // Token, app id and expiry are written together while holding lock; saveData is called
        // after the lock is released.
        lock.lock();
        try {
            isRefreshToken = true;
            mToken = token;
            mAppId = appId;
            mParamsMap.put("token", token);
            mParamsMap.put("appId", appId);
            mParamsMap.put("expireTime", expireTime);
        } finally {
            lock.unlock();
        }
        saveData(mParamsMap);
    }

    /**
     * Codes 100046 to 100052 all reach the listener as "100046"; any other code is only logged as
     * an analytics event.
     */
    @Override
    public void onFailed(String errorCode) {
        if ("100046".equals(errorCode) || "100047".equals(errorCode) || "100048".equals(errorCode) || "100049".equals(errorCode) ||
                "100050".equals(errorCode) || "100051".equals(errorCode) || "100052".equals(errorCode)) {
            mSynthesizerManageListener.onSynthesizeFailed("100046");
        } else {
            UmengUtil.event(mContext, "AliTTSError", errorCode);
        }

    }

    @Override
    public void initSpeechParams() {

    }

    /**
     * Deletes the old file, then writes the map with Java serialization; without storage
     * permission nothing is persisted and the token lives only in memory.
     */
    private void saveData(HashMap<String, String> map) {
        if (!CommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        try {
            File file = new File(CommonConfig.getConfPath() + FileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outStream = new FileOutputStream(CommonConfig.getConfPath() + FileName);
            try {
                ObjectOutputStream os = new ObjectOutputStream(outStream);
                os.writeObject(map);
            } finally {
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the persisted map once per instance. Without permission mParamsMap stays null, and a
     * missing file leaves it empty; in both cases startSynthesizer fetches a token.
     */
    private void readData() {
        if (mParamsMap != null) {
            return;
        }
        mParamsMap = new HashMap<>();
        if (!CommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mParamsMap = null;
            return;
        }
        File inFile = new File(CommonConfig.getConfPath() + FileName);
        if (!inFile.exists()) {
            return;
        }
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(inFile);
            ObjectInputStream is = new ObjectInputStream(inStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected serialized class");
                    }
                    return super.resolveClass(desc);
                }
            };
            mParamsMap = (HashMap<String, String>) is.readObject();
            // Loading also restores the static token and app id that requestSysc sends.
            mToken = mParamsMap.get("token");
            mAppId = mParamsMap.get("appId");
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
