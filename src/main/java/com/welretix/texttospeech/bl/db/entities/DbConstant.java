/*
 * Shared constants for the local database: table names, the key column name, item type codes and
 * column names. Most column strings are identical to their constant names, so code can name a
 * column through the constant instead of a literal string.
 */
package com.welretix.texttospeech.bl.db.entities;

/**
 * 数据库公用常量。
 */
public interface DbConstant {
	/**
	 * Same value as ID below; both give the key column name.
	 */
	String KeyID = "ID";//主键名称
	//试听记录
	public static final int TYPE_TTS = 1 ; //文本
	/**
	 * Interface fields are implicitly public static final, so the explicit modifiers on these
	 * codes change nothing; the codes run from 1 to 7 with no two equal.
	 */
	public static final int TYPE_DRAFT = 2 ; //草稿库
	public static final int TYPE_RTS = 3 ; //录音
	public static final int TYPE_TEXT_SAMPLE = 4 ; //文本样例
	public static final int TYPE_RECORD_SAMPLE = 5 ; //录音样例
	public static final int TYPE_CAMERA = 6 ; //拍照
	public static final int TYPE_STOP_SHARE = 7 ; //截屏,老版本草稿分享
	/**
	 * Table names; each string equals its constant name.
	 */
	String MusicData = "MusicData";//音乐表
	String TTSData = "TTSData";//语音播放表
	String ChoiceMusic = "ChoiceMusic";//音乐库，主持人作品播放中设置背景音乐的歌曲选择表
	String RealData = "RealData";//直播主持人歌曲选择列表保存表（主持人/管理员/听众分享作品/歌词...）
	
	/**
	 * Column names follow; changing a string changes the column name used wherever that constant
	 * is used, while renaming a constant leaves the column name the same.
	 */
	String ID = "ID";
	String realId = "realId";//直播主持人选择后索引ID
	String pathUrl = "pathUrl";
	
	String text = "text";
	String voicepersion = "voicepersion";
	String musicurl = "musicurl";
	String musicStartTime = "musicStartTime";
	String musicEndTime = "musicEndTime";
	String bgMusicName = "bgMusicName";
	String voiceName = "voiceName";
	String keychain = "keychain";
	String speed = "speed";
	String volDec = "volDec";
	String status = "status";
	String title = "title";
	String desc = "desc";
	String checkstatus = "checkstatus";
	String fee = "fee";
	String time = "time";
	String orderId = "orderId";
	String musicVolumeRatio = "musicVolumeRatio";
	String textVolumeRatio = "textVolumeRatio";
	String textLength = "textLength";
	String mBgmContinue = "mBgmContinue";
	String anchorVolume = "anchorVolume";
	String textInterval = "textInterval";
	String beforeTextTime = "beforeTextTime";
	String afterTextTime = "afterTextTime";
	String loopTime = "loopTime";
	String delAd = "delAd";
	String language = "language";
	String singer = "singer";

	/**
	 * These names are separate constants from the table constants above, even where a value such
	 * as "name" matches a field in the user record.
	 */
	String path = "path";
	String ischeck = "ischeck";
	String size = "size";
	String totaltime = "totaltime";
	String type = "type";
	String iconurl = "iconurl";
	String name = "name";
	String authorid = "authorid";
	String duration = "duration";
	String isCash = "isCash";
	String isVip = "isVip";

	String uploadId = "uploadId";
	String mp3worksName = "mp3worksName";
	String ossMp3Url = "ossMp3Url";
	String ossLrcUrl = "ossLrcUrl";
	String lrcPurchased = "lrcPurchased";
	String mp3Purchased = "mp3Purchased";
	String lrcFileName = "lrcFileName";
	String mixPcmFileName = "mixPcmFileName";
	String rawPcmFileName = "rawPcmFileName";
	String shareUrl = "shareUrl";
	String isSharedWeibo = "isSharedWeibo";
	String anchorid = "anchorid";
	String anchordegree = "anchordegree";
	String anchorstyle = "anchorstyle";
	String anchorImgUrl = "anchorImgUrl";
	
	String localCoinCount = "localCoinCount";
}
