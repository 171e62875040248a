/*
 * Drives text-to-speech synthesis against a cloud service, writing one audio file per frame.
 * startSynthesizer checks the user's remaining text quota and the cached token, builds a markup
 * request from the next slice of mText and sends it on a background thread through requestSysc.
 * The returned bytes go to the frame's file, and onSynthesisCompleted reports progress to
 * mSynthesizerManageListener, then either ends or continues with the next frame. Tokens arrive
 * through the onSuccess listener callback, live in mParamsMap and the static mToken and mAppId,
 * and are saved to and reloaded from a serialized file; the object monitor guards the output
 * stream shared by the synthesis thread and cancel.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizAliTTSRequest;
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
import com.welretix.texttospeech.bl.interfaces.BizSycnCallBackListener;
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

/**
 * 
 * @className: AliSynthesizer2
 * @description: 阿里云实现合成类
 *
 *
 */
public class AliSynthesizer2 extends BaseSynthesizer implements BizAliyunTTSRequest.BizAliyunTTSListener {

	/**
	 * Holds token, appId and expireTime as strings; null means no usable token and makes
	 * startSynthesizer request a new one.
	 */
	private HashMap<String, String> mParamsMap;
	/**
	 * Seconds of pause collected from leading pause markers, emitted as a break tag before the
	 * next text and then reset.
	 */
	float delay = 0;// 阿里云延时时间
	boolean isSync = false;
	boolean isEmotion = false;//阿里云是否带情感合成
	private String chosenVoice; // 发音人
	private float speechRate; // 语速
	/**
	 * Guards the token fields while onSuccess replaces them.
	 */
	private ReentrantLock lock;

	/**
	 * Starts with a 100-character chunk size, takes the token lead time from GrayControlManage
	 * into the static mInvalidTime, and loads any saved token before the first synthesis.
	 */
	public AliSynthesizer2(Context context) {
		super(context);
		ONE_COUNT = 100;
		mInvalidTime = GrayControlManage.instance(context).getAliTokenInvaildTime();
		readData();
		lock = new ReentrantLock();
	}

	@Override
	public void initSpeechParams() {
		//do nothing

	}

	@Override
	public void continueSycn() {
		continueNum = 0;
		continueSize = 3;
		continueSynthesizer();
	}

	@Override
	public void startSynthesizer() {

		String mEmotionLength = "1.0";
		// When the user info is valid, ends with code 11111 if remaining VIP plus free text counts
		// are below the full text length, e.g. 80 remaining against 120 characters.
		if (UserBizInfo.instance(mContext).isValid()) {
			int length = VoiceConfig.getInstance(mContext).getRemainingVipTextNum() + VoiceConfig.getInstance(mContext).getRemainingFreeTextNum();
			if (length < mText.length()) {
				mSynthesizerManageListener.onSynthesizeEnd(11111, "");
				return;
			}
		}
		
		
		// A missing, empty or literal "null" token or expiry discards the map and fetches a new
		// token; the delayed MSG_GET_TOKEN reruns this method 5 seconds later unless work has
		// started, and more than 5 tries ends with code 10001.
		if (mParamsMap == null || mParamsMap.get("expireTime") == null || "null".equals(mParamsMap.get("expireTime").toLowerCase()) ||  "null".equals(mParamsMap.get("token").toLowerCase())
				|| StringUtil.isEmpty(mParamsMap.get("token")) || StringUtil.isEmpty(mParamsMap.get("expireTime"))) {
			
			mParamsMap = null;
			mTokenRetryTime++;
			if(mTokenRetryTime > 5){
				mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
				return;
			}
			new BizAliyunTTSRequest(mContext).start(this);
			mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN , 5000);
			
			return;
		}

		if (mParamsMap.get("expireTime") != null && StringUtil.isNotEmpty(mParamsMap.get("expireTime"))) {
			// Seconds left before the token expires, with APPConfig.diffTime added to the local
			// clock; e.g. expireTime 1000 and adjusted now 700 give 300.
			long startTime = Long.parseLong(mParamsMap.get("expireTime")) - (System.currentTimeMillis() / 1000L+APPConfig.diffTime);
			if(mTokenRetryTime > 5){
				mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
				return;
			}
			// Inside the lead time and not yet refreshed, a new token is fetched with a 10-second
			// retry, but this branch does not return, so synthesis goes on with the token already
			// in mToken.
			if (!isRefreshToken && startTime < mInvalidTime && startTime > 0) { //没刷新过token
				mParamsMap = null;
				mTokenRetryTime++;
				new BizAliyunTTSRequest(mContext).start(this);
				mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN , 10000);
			} else if (!isRefreshToken && startTime < 5) {
				
				// When fewer than 5 seconds remain, or the token has already expired, synthesis
				// waits for the new token and returns.
				mTokenRetryTime++;
				if(mTokenRetryTime > 5){
					mSynthesizerManageListener.onSynthesizeEnd(10001, "token获取失败");
					return;
				}
				new BizAliyunTTSRequest(mContext).start(this);
				mHandler.sendEmptyMessageDelayed(MSG_GET_TOKEN , 5000);
				return;
			}
		}
		
		isWorking = true;
		// A stream left open while this frame's file is missing is closed and dropped, under the
		// same monitor used by the writer and cancel.
		if(!new File(getFileName(mFrame)).exists()){
			synchronized (this) {
				if (mOs != null) {
					try {
						mOs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mOs = null;
			}
		}
		// A new stream is opened only when the frame file is absent or under 1000 bytes; a larger
		// file counts as already synthesized and is reused below.
		if ((!FileUtil.isExist(getFileName(mFrame)) || (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) < 1000))
				&& mOs == null) {
			try {
				mOs = new FileOutputStream(getFileName(mFrame));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

		// 读取用户设置的语速和情感，此方法以阿里云为例
    	isEmotion = VoiceConfig.getInstance(mContext).isVoiceEmotion();//是否带情感合成
    	
    	// Drops the first three characters of the voice person id.
    	chosenVoice = VoiceConfig.getInstance(mContext).getVoicePersonId().substring(3);//  取发音人id
    	// Maps the configured speed to the request rate: "50" gives 0, "100" gives 500, "0" gives
    	// -500.
    	speechRate = Integer.parseInt(VoiceConfig.getInstance(mContext).getVoiceSpeed())*10-500;
		
		isComplete = false;
		// The first chunk is limited to 100 characters and later ones to 300, so the first audio
		// comes back sooner.
		if (textIndex == 0) {
			ONE_COUNT = 100;
		} else {
			ONE_COUNT = 300;
		}
		
		String mSynText = "";
		String mSynTextLast = "";
		String mSynTexts = "<speak>";
		if(isEmotion){
			String  mEmotion = VoiceConfig.getInstance(mContext).getVoiceEmotion();; //情感
	    	String  mEmotionRate = VoiceConfig.getInstance(mContext).getVoiceDegree();//情绪强度
			// Intensity stays "1.0" when the configured degree is empty, above 2 or not a number.
			try {
				if (StringUtil.isEmpty(mEmotionRate)) {
				} else if (Float.parseFloat(mEmotionRate) > 2) {
				} else {
					mEmotionLength = mEmotionRate;
				}
			} catch (Exception e) {
			}
			mSynTexts = mSynTexts +"<emotion category=\""+ mEmotion + "\" intensity=\""+mEmotionLength+"\">";//添加阿里云情感合成标识
		}
		int count = 1;

		// Each pass takes one slice and adds it to mSynTexts, stopping when the combined text
		// would exceed ONE_COUNT, when getSynText yields "," or when the slice is empty.
		while (count != 0) {
			String str;
			int length;
			// A slice rejected by the previous call for overflow is retried first with the same
			// length.
			if (backLength > 0) {
				str = mText.substring(mEndIndex, mEndIndex + backLength);
				length = backLength;
				this.backLength = 0;
			}else {
				length = findSynthesizerLength(mText, mEndIndex, ONE_COUNT);//根据参数，截取部分句子
				str = mText.substring(mEndIndex, mEndIndex + length);
			}
			
			// Range callbacks are sent only when the whole text is longer than one chunk.
			if(mText.length() > ONE_COUNT)
			{
				mSynthesizerManageListener.onSynthesizeRange(mEndIndex, length); //告诉外部合成片段
			}
			
			mStartIndex = mEndIndex;// 相对于整个字符串的起始位置
			mEndIndex += length;
			
			// Pause markers at the slice start add their seconds to delay, capped at 100 per
			// marker, and are cut off: "[2秒]你好" adds 2, loses 4 characters (group length 1 plus 3)
			// and leaves "你好".
			Matcher m = Utils.getTimesNumber(str);
			while (m.find()) {
				String group = m.group(1);
				if(str.startsWith("["+group+"秒]")){
					if(Float.parseFloat(group) > 100){
						delay = delay + 100f;
					}else{
						delay = delay + Float.parseFloat(group);
					}
					str = str.substring(group.length() + 3);
				}
			}
			String lg;
			String mTtsData1;
			// Without an anchor, one is looked up for the current voice and this pass treats the
			// language as ZH_EN.
			if(mAnchor == null){
				mAnchorManager = AnchorManager.instance();
				mAnchor = mAnchorManager.getAnchorById(VoiceConfig.getInstance(mContext).getVoicePersonId());				
				lg = "ZH_EN";
			} else {
				lg = mAnchor.getDetail().getAnchor().getLg();			
			}
			if(lg.equals("EN")){
				mTtsData1 = getSynText(str , false);
			}else{
				mTtsData1 = getSynText(str , true);
			}

			// getSynText returning "," ends the loop and contributes no text.
			if(mTtsData1.equals(",")){
				mTtsData1 = "";
				count = 0;
			}
			
			String text  = (mSynText + mTtsData1);
			// On overflow, mEndIndex moves back so this slice is not consumed, backLength carries
			// its length to the next call, the tags are closed and the pending delay is dropped.
			if(text.length() > ONE_COUNT){
				if(delay == 0){
					mEndIndex = mEndIndex - length;
				}else{
					mEndIndex = mEndIndex - length;

					// With a delay pending, mEndIndex is advanced again past each pause marker
					// still at the slice start, by 3 plus the length of its "#.#" formatted value.
					Matcher timeMatcher = Utils.getTimesNumber(str);
					while (timeMatcher.find()) {
						String timeGroup = timeMatcher.group(1);
						if(str.startsWith("["+timeGroup+"秒]")){
							
							String timeValue = CommonUtils.setFormat("#.#", ""+timeGroup);
							mEndIndex = mEndIndex + 3 +  timeValue.length();
						}
					}
				}
				mStartIndex = mEndIndex;// 相对于整个字符串的起始位置
				
				backLength = length;
				if(isEmotion){
					mSynTexts = mSynTexts + "</emotion>";
					mSynTexts = mSynTexts + "</speak>";
				}else{
					mSynTexts = mSynTexts + "</speak>";
				}
				count = 0;
				delay = 0;
			}else{
				if (!StringUtil.isEmpty(text)) {// 有延时则先加入停顿
					// A delay of 2 seconds produces a break of "2000.0ms", since the float product
					// is concatenated as text.
					if(delay > 0f){
						mSynTexts = mSynTexts + "<break time=\""+ delay*1000 +"ms\"/>";// 阿里云延时
						delay = 0;
					}
				}
				mSynTexts = mSynTexts + mTtsData1;
			}
			
			// An empty slice closes the emotion and speak tags and ends the loop.
			if (StringUtil.isEmpty(mTtsData1)) {
				if(isEmotion){
					mSynTexts = mSynTexts + "</emotion>";
					mSynTexts = mSynTexts + "</speak>";
				}else{
					mSynTexts = mSynTexts + "</speak>";
				}
				count = 0;
			}
			// mSynTextLast ends up as the accumulated text before the final pass, which is what
			// requestTextControl reports.
			mSynTextLast = mSynText;
			mSynText = text;
		}
		
		// A request with no content becomes "," so it still goes through the file check below.
		if(mSynTexts.equals("<speak></speak>")){
			mSynTexts = ",";
		}
		
		if (!StringUtil.isEmpty(mSynTexts)) {
			// A frame file over 1000 bytes is reused without a network request or a usage report.
			if (FileUtil.isExist(getFileName(mFrame)) && FileUtil.getFileSize(mContext, getFileName(mFrame)) > 1000) {
				onSynthesisCompleted();
			}else{
				requestSysc(mSynTexts, mText, chosenVoice, speechRate,mFrame);
				requestTextControl(mSynTextLast);
			}
		} else {
			onSynthesisCompleted();
		}
	}

	/**
	 * Runs the request on a new thread; frame is the frame number at call time.
	 */
	private void requestSysc(String text, String textStr, String voiceId, float speed,int frame) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				new BizAliTTSRequest(mContext).requestSycn(mAppId, mToken, text, voiceId, speechRate, new BizSycnCallBackListener() {

					@Override
					public void onSuccess(byte[] bytes) {
						
						if (isCanceled) return;
						// Drops results for a later frame than the current one, or after the rate,
						// voice or text changed since the request.
						if (frame > mFrame || speed != speechRate || !chosenVoice.equals(voiceId) || !mText.contains(textStr))
							return;
						try {
							// Writing under the same monitor as cancel, with isCanceled checked
							// again inside, keeps bytes from being written after cancel closed the
							// stream.
							synchronized (AliSynthesizer2.this) {
								if (isCanceled) return;
								if (mOs == null) {
									mOs = new FileOutputStream(getFileName(mFrame));
								}
								mOs.write(bytes);
								mOs.flush();
							}
						} catch (IOException e) {
						}

						// A failed write is ignored and the frame is still reported complete.
						onSynthesisCompleted();
					}

					@Override
					public void onFailed(String code) {
						if (isCanceled) return;
						// On failure the pending token retry is removed so the handler does not
						// restart synthesis.
						isWorking = false;
						mHandler.removeMessages(MSG_GET_TOKEN);
						mSynthesizerManageListener.onSynthesizeFailed(code);
					}
				});
			}
		}).start();

	}

	@Override
	public void stopSpeaking() {
		try {
			// Only the pending token retry is removed; a request already running is not stopped
			// here.
			mHandler.removeMessages(MSG_GET_TOKEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void pauseSpeaking() {
		cancel();
	}

	@Override
	public void cancel() {
		// isCanceled is set and the stream closed under the monitor, so an in-flight onSuccess
		// either finishes its write first or sees the flag and returns.
		super.cancel();
		mHandler.removeMessages(MSG_GET_TOKEN);
		synchronized (this) {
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
	}

	@Override
	public void resumeSpeaking() {
		start(mTtsData);
	}

	/**
	 * 为了降低朗读前的等待时间，一句话转训练完后，
	 * 马上返回开始朗读，不等整个转写完成后再回调
	 */
	public void onSynthesisCompleted() {
		// Once progress is 100 and the synthesizer output file is missing, ends with code 10000
		// and a message chosen by the anchor language; an lg other than ZH, ZH_EN or EN sends no
		// message.
		if (mTotalBufferProgress == 100 && !FileManager.checkFileExist(getSynthesizerFilePath())) {
			String lg = mAnchor.getDetail().getAnchor().getLg();
			if(lg.equals("ZH")){
				mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(com.welretix.texttospeech.R.string.OnlyPlayChinese));
			}else if(lg.equals("ZH_EN")){
				mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(com.welretix.texttospeech.R.string.OnlyPlayChineseAndEnglish));
			}else if(lg.equals("EN")){
				mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(com.welretix.texttospeech.R.string.OnlyPlayEnglish));
			}
			isWorking = false;
			return;
		}
		
		
		// Progress is the share of mText consumed, e.g. mEndIndex 150 of 600 gives 25, capped at
		// 100.
		mTotalBufferProgress = (int) (mEndIndex * 1f / mText.length() * 1f * 100);
		if(mTotalBufferProgress > 100){
			mTotalBufferProgress = 100;
		}
		
		// From frame 3 on, every frame reports progress and its file; frames 0 to 2 report only at
		// completion or at frame 2, and frame 0 at 100 reports playing without a frame file.
		if(mFrame > 2){
			mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);// 告诉外部合成的百分比
			mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
		}else{
			if (mTotalBufferProgress == 100) {
				mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);// 告诉外部合成的百分比
				if(mFrame == 0)
				{
					mSynthesizerManageListener.onSynthesizePlaying();
				}else
				{
					mSynthesizerManageListener.onSynthesizePlaying();
					mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame , getFileName(mFrame));
				}
			} else {
				if (mFrame == 2) {
					mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);// 告诉外部合成的百分比
					mSynthesizerManageListener.onSynthesizePlaying();
					mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame , getFileName(mFrame));
				}
			}
		}
	
		isComplete = true;
		// Done once mEndIndex reaches the text length; mTotalFrames counts frames 0 to mFrame.
		if (mEndIndex + 1 > mText.length())// 合成完成
		{
			isWorking = false;
			mHandler.removeMessages(MSG_GET_TOKEN);
			mTotalFrames = mFrame + 1;
			isSync = false;
			end();
		} else if (!isCanceled) { // 如果是被取消的话不需要继续下次合成
			textIndex++;
			isSync = false;
			continueSynthesizer();
			mFrame++;
		}
	}

	/**
	 * Reports usage to request "1115" and stores the returned quota counters.
	 */
	private void requestTextControl(String text) {
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(mAnchor != null){
			// viptype is "2" for an anchor whose issvip is "1", or, without an anchor, when the
			// configured voice person is SVIP; otherwise "1".
			if("1".equals(mAnchor.getDetail().getAnchor().getIssvip())){
				hashMap.put("viptype", "2");
			}else{
				hashMap.put("viptype", "1");
			}	
		}else{
			if(VoiceConfig.getInstance(mContext).getIsSVipVoicePerson()){
				hashMap.put("viptype", "2");
			}else{
				hashMap.put("viptype", "1");
			}
		}
		// Each token retry takes 50 from the reported length: 120 characters after one retry
		// report 70.
		hashMap.put("textlength", ""+ (text.length() - mTokenRetryTime *50));
		HttpRequestUtil.httpRequest(mContext , "1115", new Gson().toJson(hashMap), new BizCallBackListener() {

			@Override
			public void onSuccess(String data) {
				// Success resets the retry count and copies the four counters from the first
				// textlength entry.
				mTokenRetryTime = 0;
				ConsumeInfo consumeInfo =  new Gson().fromJson(data, ConsumeInfo.class);
				if(consumeInfo.textlength != null){
					VoiceConfig.getInstance(mContext).setViptextnum(consumeInfo.textlength.get(0).viptextnum);
					VoiceConfig.getInstance(mContext).setFreeTextNum(consumeInfo.textlength.get(0).freetextnum);
					VoiceConfig.getInstance(mContext).setVipTextSize(consumeInfo.textlength.get(0).viptextsize);
					VoiceConfig.getInstance(mContext).setFreeTextSize(consumeInfo.textlength.get(0).freetextsize);
				}
				
			}

			@Override
			public void onFailed(String code) {
				
				// Codes 100046 to 100052 drop the cached token and delete its file, so the next
				// start fetches a new one; the retry count is reset either way.
				if("100046".equals(code) || "100047".equals(code) || "100048".equals(code) ||"100049".equals(code) 
						||"100050".equals(code) ||"100051".equals(code) || "100052".equals(code)){
					mParamsMap = null;
					FileUtil.delFile(CommonConfig.getConfPath() + FileName);
				}
				mTokenRetryTime = 0;
			}
		});
	}
	/**
	 * An empty token is ignored; one equal to the cached token only marks the token as refreshed,
	 * which stops the early refresh in startSynthesizer.
	 */
	@Override
	public void onSuccess(String ali_token, String expireTime, String appId) {
		if (StringUtil.isEmpty(ali_token)) {
			return;
		}

		if (mParamsMap == null) {
			mParamsMap = new HashMap<String, String>();
		}
		if (!StringUtil.isEmpty(mParamsMap.get("token")) && mParamsMap.get("token").equals(ali_token)) {
			isRefreshToken = true;
			return;
		}
		// The static token, appId and map are replaced under the lock, then the map is written to
		// the file.
		lock.lock();

		try {
			isRefreshToken = true;
			mToken = ali_token;
			mAppId = appId;
			mParamsMap.put("token", ali_token);
			mParamsMap.put("appId", appId);
			mParamsMap.put("expireTime", expireTime);
		} finally {
			lock.unlock();// 最后必须要释放掉锁
		}
		saveData(mParamsMap);
	}

	@Override
	public void onFailed(String error) {
		// Token failures are only logged as an analytics event; the retry scheduled by
		// startSynthesizer still fires.
		UmengUtil.event(mContext, "AliTTSError", "token请求失败：" + error);

	}


	/**
	 * Without the storage permission nothing is saved; otherwise any old file is deleted and the
	 * map is written with Java serialization, with errors printed and ignored.
	 */
	private void saveData(HashMap<String, String> map) {
		if (!CommonUtils.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) // 没有存储权限
		{
			return;
		}
		try {
			File file = new File(CommonConfig.getConfPath() + FileName);
			if (file.exists())
				file.delete();

			FileOutputStream fos = new FileOutputStream(CommonConfig.getConfPath() + FileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(map);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads only while mParamsMap is null; without storage permission it stays null, and a missing
	 * or unreadable file leaves an empty map, both of which make startSynthesizer fetch a token.
	 */
	private void readData() {
		if (mParamsMap != null) {
			return;
		}

		if (!CommonUtils.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) // 没有存储权限
		{
			mParamsMap = null;
			return;
		}

		mParamsMap = new HashMap<String, String>();
		File file = new File(CommonConfig.getConfPath() + FileName);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
				// resolveClass refuses any class other than HashMap and String with
				// InvalidClassException, so the read fails for other serialized types.
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
							throw new InvalidClassException(name, "Unexpected class");
						}
						return super.resolveClass(desc);
					}
				};
				Object data = ois.readObject();
				if (data instanceof HashMap) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Only String keys with String or null values are copied; other entries are
					// skipped.
					for (Map.Entry<?, ?> entry : ((HashMap<?, ?>) data).entrySet()) {
						if (entry.getKey() instanceof String && (entry.getValue() == null || entry.getValue() instanceof String)) {
							map.put((String) entry.getKey(), (String) entry.getValue());
						}
					}
					mParamsMap = map;
				}
				// The static token and appId come from the loaded map and become null when it
				// lacks them.
				mToken = mParamsMap.get("token");
				mAppId = mParamsMap.get("appId");
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static final int MSG_GET_TOKEN = 1;
	private static final int MSG_SYN = 2;
	private FileOutputStream mOs;
	static final String FileName = "aliyun.data";
	/**
	 * Static, so the token and appId are shared by every instance of this class.
	 */
	private static String mToken = "";
	private static String mAppId = "";

	/**
	 * Seconds before expiry at which a token is refreshed early; static and overwritten by each
	 * constructor.
	 */
	private static int mInvalidTime = 600;

	/**
	 * Bound to the looper of the thread that creates the instance; MSG_GET_TOKEN reruns
	 * startSynthesizer unless synthesis is already working.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_GET_TOKEN:
				if(!isWorking){
					startSynthesizer();
				}
				break;
			default:
				break;
			}
		}
	};
}
