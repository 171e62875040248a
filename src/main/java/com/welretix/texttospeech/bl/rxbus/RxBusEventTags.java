/*
 * String constants that name event kinds, so that code posting an event and code reacting to it
 * can share one spelling for each tag. Every value in this class is distinct. The string value,
 * not the field name, identifies the event, and several field names differ from their values. One
 * value here, "music", is also the value of the music tag in the refresh-tag constants, so the two
 * cannot be told apart by value alone.
 */
package com.welretix.texttospeech.bl.rxbus;

public class RxBusEventTags {

    public static final String coin = "coin";


    public static final String txtInput = "txtInput";

    /**
     * The value is "txtInput2", not the field name, so matching must use this constant rather than
     * a typed literal.
     */
    public static final String txtInputTwo = "txtInput2";

    public static final String muiltInput = "muiltInput";

    public static final String resetTtsdata = "reset_ttsdata";

    public static final String export = "export";
    public static final String speed = "speed";

    public static final String anchor = "anchor";

    public static final String updateDur = "update_dur";
    public static final String refreshData = "refresh_data";

    /**
     * 支付vip成功的通知
     */

    public static final String payVipSuccess = "pay_vip_success";

    /**
     * 支付实名制成功的通知
     */
    public static final String payRealSuccess = "pay_real_success";

    public static final String payCharSuccess = "pay_char_success";

    public static final String payCash = "pay_cash";
    /**
     * 是否实名的标志
     */
    public static final String isRealLogin = "is_real_login";

    public static final String ad = "ad";

    /**
     * The value is the same as the music tag among the refresh tags.
     */
    public static final String music = "music";
    public static final String vip = "vip";

    public static final String vipIndex = "vip_index";

    /**
     * The field is named for a tone, but its value is "logining", which is distinct from
     * hideLogining's "hide_logining".
     */
    public static final String defaultToneName = "logining";

    public static final String login = "login";

    public static final String readMsg = "read_msg";

    public static final String payExportSuccess = "pay_export_success";
    public static final String toReal = "to_real";

    public static final String coupon = "coupon";

    public static final String couponIndex = "coupon_index";

    /**
     * The value has no separator ("updataworks"), while shareWorks uses "share_works", so the two
     * tag families are written in different styles.
     */
    public static final String updataWorks = "updataworks";

    public static final String updataCloud = "updatacloud";


    /**
     * This value and updataCloud differ only by the trailing "3".
     */
    public static final String updataCloud3 = "updatacloud3";

    /**
     * shareCloud's value has an underscore, but shareCloud2 and shareCloud3 do not, so building
     * these tags by appending a digit to shareCloud's value would not match them.
     */
    public static final String shareCloud = "share_cloud";
    public static final String shareCloud2 = "sharecloud2";

    public static final String shareCloud3 = "sharecloud3";


    public static final String shareWorks = "share_works";

    public static final String finish = "finish";

    public static final String signSuccess = "sign_success";

    public static final String userInfo = "userinfo";

    public static final String playFinish = "play_finish";
    public static final String playStop = "play_stop";

    public static final String couponOver = "coupon_over";

    public static final String reset = "reset";

    public static final String playResume = "play_resume";

    public static final String couponUse = "coupon_use";
    public static final String addWorksWork = "add_works_work";

    /**
     * refreshWork ("refresh_work") and workRefresh ("work_refresh") are two different tags that
     * hold the same words in reverse order.
     */
    public static final String refreshWork = "refresh_work";

    public static final String workRefresh = "work_refresh";
    /**
     * The field name is spelled "updata", but the value is spelled "update_audio_work".
     */
    public static final String updataAudioWork = "update_audio_work";

    public static final String loadWorks = "loadworks";

    public static final String loadCloud = "loadcloud";
    public static final String workIndex = "work_index";

    public static final String playMusicPcm = "play_music_pcm";

    public static final String stopMusicPcm = "stop_music_pcm";

    public static final String stopPlay = "stop_play";

    public static final String lrcClick = "lrc_click";

    public static final String hideLogining = "hide_logining";

    public static final String playStart = "play_start";

    public static final String couponGet = "coupon_get";

    public static final String stopPlayRecord = "stop_play_record";

    public static final String stopPlayMusic = "stop_play_music";


    public static final String playMp3Completion = "play_mp3_completion";
    public static final String playMp3Error = "play_mp3_error";

    public static final String loginComplete = "login_complete";

    public static final String keyboardOpen = "keyboard_open";

    public static final String keyboardClose = "keyboard_close";


    public static final String resetMusic = "reset_music";
    public static final String pauseMusicPcm = "pause_music_pcm";
    public static final String close = "close";


    /**
     * "data" is a generic value, so a subscriber matching it should also check the payload type it
     * expects.
     */
    public static final String data = "data";

    public static final String updateAudio = "update_audio";
    public static final String playPause = "play_pause";

    public static final String activityDestroy = "activity_destroy";

    public static final String refuseXieyi = "refuse_xieyi";
    public static final String agreeXieyi = "agree_xieyi";

    public static final String loopStatus = "loop_status";
    public static final String stopTrackingTouch = "stop_tracking_touch";

    public static final String updateSeekbar = "update_seekbar";

    public static final String initSdcard = "init_sdcard";

    public static final String deleteFile = "delete_file";

    public static final String noSeleteMusic = "no_selete_music";
    public static final String noCutMusic = "no_cut_music";

    public static final String saveFile = "save_file";

    public static final String uploadFile = "upload_file";

    /**
     * This is distinct from export ("export"). A tag compared by prefix or substring would match
     * both.
     */
    public static final String export2 = "export2";
}
