/*
 * Serializable record for one synthesized work. It holds the text, anchor and background-music
 * settings, purchase flags and file names. Its helper methods build file paths under the works
 * directory and format the duration field, which is treated as milliseconds.
 */
package com.welretix.texttospeech.bl.db;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.CommonConfig;

import java.io.Serializable;

public class TTSData implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3178760972923313283L;
	public int ID;
	public int type = 0;
	public String filetime;
	public String title;
	public String totaltime;
	public String desc;
	public String anchorid;
	public String anchorImgUrl;
	public String authorid;
	public String iconurl;
	public boolean mp3Purchased = false;// MP3已购买
	public boolean lrcPurchased = false;// LRC已购买
	public String musicurl;
	public String mp3worksName;
	public String time;
	public String language;
	public String orderId;
	public int coins; // 原售价
	public int payCoins; // 实售价
	public boolean isVip = false;
	public int status;

	public int checkstatus;
	public int ischeck;
	public String lrcFileName; // 合成的歌词路径
	public String mixPcmFileName; // pcm混合后的路径
	public String rawPcmFileName; // pcm原始文件路径
	public String loaclfilepath; // 上传音频临时文件
	public String bgMusicName;
	public int mBgmContinue;
	public String musicVolumeRatio;
	public String musicStartTime;
	public String musicEndTime;
	public int volDec;
	public double duration;
	public String speed;
	public String anchorstyle;
	public String anchorVolume;
	public String anchordegree;
	public boolean isCash = false;
	public String ossMp3Url;
	public String ossLrcUrl;
	public String text;
	public String shareUrl;
	public int afterTextTime; // 尾部点读
	public String textVolumeRatio;
	public int beforeTextTime; // 头部点读
	public int loopTime; // 循环时间
	public int textInterval; // 点读间隔
	public String voiceName; // 合成人名
	public int fee;
	public int textLength; // 文本长度
	public int uploadId;
	public String tempDir = ""; // 合成临时文件名的前缀

	/**
	 * Uses title when it is non-empty, otherwise time. For example, title "a" gives "a.lrc", and a
	 * null or empty title with time "t" gives "t.lrc".
	 */
	public String getLrcName() {
		String defName = String.format("%s.lrc", time);

		if (null != title && !title.isEmpty()) {
			defName = String.format("%s.lrc", title);
		}

		return defName;
	}

	public String getMp3worksPath() {
		// The works path and the file name are joined with no separator added.
		String lrcPath = String.format("%s%s", CommonConfig.getWorksPath(),
				mp3worksName);
		return lrcPath;
	}

	public String getLrcworksPath() {
		String lrcPath = String.format("%s%s", CommonConfig.getWorksPath(),
				getLrcName());
		return lrcPath;
	}

	/**
	 * duration is divided by 6 first and the result is then treated as milliseconds. For example,
	 * 720000 gives 120000, which is 120 seconds and produces "2分 0秒". The result is "" when hours
	 * and minutes are zero and the seconds round down to 0.
	 */
	public String getEncodeDuration() {
		long dur = (long) duration / 6;
		long sec = (dur / 1000);
		long minute = 0;
		long hour = 0;

		if (sec >= 60) {
			minute = (sec / 60);
			sec = (sec % 60);
		}

		if (minute >= 60) {
			hour = (minute / 60);
			minute = (minute % 60);
		}

		String ret = "";
		if (hour == 0 && minute == 0 && sec != 0) {
			ret = sec + "秒";
		}

		if (hour == 0 && minute != 0) {
			ret = minute + "分" + " " + sec + "秒";
		}

		if (hour != 0) {
			ret = hour + "时" + minute + "分" + " " + sec + "秒";
		}

		return ret;
	}

	/**
	 * Example: duration 3725000 gives 3725 seconds, which is 5 seconds with 62 minutes carried;
	 * that becomes 1 hour and 2 minutes, so "01", "02" and "05" are passed to R.string.du_format.
	 * A duration under one second returns "00:00:00" without using the format resource.
	 */
	public String getDuration() {
		int totalSec = (int) (duration / 1000);
		int sec = 0;
		int min = 0;
		int hour = 0;

		if (totalSec <= 0) {
			return "00:00:00";
		}

		sec = totalSec % 60;
		totalSec /= 60;

		if (totalSec >= 60) {
			hour = totalSec / 60;
			min = totalSec - hour * 60;
		} else {
			min = totalSec;
		}

		String secStr = sec + "";
		if (sec < 10) {
			secStr = "0" + secStr;
		}

		String minStr = min + "";
		if (min < 10) {
			minStr = "0" + minStr;
		}

		String hourStr = hour + "";
		// Padding only applies to a single digit, and hours are not capped, so 100 hours or more
		// prints three digits.
		if (hour < 10) {
			hourStr = "0" + hourStr;
		}

		String ret = String.format(MyApplication.getInstance().getString(
				R.string.du_format), hourStr, minStr, secStr);
		return ret;
	}
}
