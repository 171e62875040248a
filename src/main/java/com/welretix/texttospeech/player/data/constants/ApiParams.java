/*
 * Collects shared String keys and int codes in an interface, where every field is implicitly
 * public static final and a compile-time constant, so it can be read as ApiParams.x or inherited
 * by implementing classes.
 */
package com.welretix.texttospeech.player.data.constants;

/**
 * @des 接口常量
 */
public interface ApiParams {


    String isSharedWeibo = "isSharedWeibo";
    String isCash = "isCash";
    String isVip = "isVip";
    String fee = "fee";
    String delAd = "delAd";
    String mp3Purchased = "mp3Purchased";
    String lrcPurchased = "lrcPurchased";
    String localCoinCount = "localCoinCount";
    String textLength = "textLength";
    String path = "path";
    String pathUrl = "pathUrl";
    String orglrcFileName = "orglrcFileName";
    String lrcFileName = "lrcFileName";
    String speed = "speed";
    String volDec = "volDec";
    String desc = "desc";
    /**
     * Several values differ from their constant's name in case or spelling, as "MusicData" here;
     * code that matches stored or returned keys must use the value, not the name.
     */
    String musicData = "MusicData";
    String name = "name";
    String realData = "RealData";
    String realId = "realId";
    String size = "size";
    String musicUrl = "musicurl";
    String musicVolumeRatio = "musicVolumeRatio";
    String rawPcmFileName = "rawPcmFileName";
    String mixOldFileName = "mixOldFileName";
    String mixPcmFileName = "mixPcmFileName";
    String bgMusicName = "bgMusicName";
    String voicePersion = "voicepersion";
    String duration = "duration";
    String loopTime = "loopTime";
    String textVolumeRatio = "textVolumeRatio";
    String voiceName = "voiceName";
    String mp3worksName = "mp3worksName";
    String singer = "singer";
    String ttsData = "TTSData";
    String iconUrl = "iconurl";
    String ossMp3Url = "ossMp3Url";
    String ossLrcUrl = "ossLrcUrl";

    /**
     * idKey and idKeyAlt hold the same value "ID", so a lookup by either finds the same entry.
     */
    String idKey = "ID";
    String idKeyAlt = "ID";
    String text = "text";

    String status = "status";

    String keychain = "keychain";
    String type = "type";


    //主播商城
    String orderId = "orderId";
    String anchorid = "anchorid";
    String ischeck = "ischeck";
    String aigc = "aigc";

    String textInterval = "textInterval";

    String uploadId = "uploadId";

    String musicStartTime = "musicStartTime";

    String musicEndTime = "musicEndTime";

    /**
     * The value is all lowercase, "totaltime", unlike the camel-case name.
     */
    String totalTime = "totaltime";
    String title = "title";


    String time = "time";
    String choiceMusic = "ChoiceMusic";
    String beforeTextTime = "beforeTextTime";
    String afterTextTime = "afterTextTime";
    String shareUrl = "shareUrl";


    String checkstatus = "checkstatus";
    String authorid = "authorid";


    String anchordegree = "anchordegree";
    String anchorstyle = "anchorstyle";
    String anchorVolume = "anchorVolume";
    /**
     * The value keeps an m prefix, "mBgmContinue", which the constant's name drops.
     */
    String bgmContinue = "mBgmContinue";
    String anchorImgUrl = "anchorImgUrl";


    String language = "language";


    /**
     * codeOne through codeSeven are the ints 1 to 7; as compile-time constants they are inlined,
     * so changing one requires recompiling every class that uses it.
     */
    int codeOne = 1;


    int codeTwo = 2;


    int codeThree = 3;

    int codeFour = 4;


    int codeFive = 5;


    int codeSix = 6;


    int codeSeven = 7;


}
