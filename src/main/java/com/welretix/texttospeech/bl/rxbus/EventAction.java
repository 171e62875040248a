/*
 * String constants that name event actions: file operations, login, playback state, audio editing,
 * payment and coupons, cloud and works lists, and music PCM playback. Each is a compile-time
 * constant, so Java copies its value into every class that refers to it, and changing a value
 * means recompiling those classes. Names and values do not always agree, so code that uses these
 * keys works with the value, not the name.
 */
package com.welretix.texttospeech.bl.rxbus;

public class EventAction {
    public static final String delete_file = "delete_file";
    public static final String reset = "reset";
    public static final String work_refresh = "work_refresh";
    /**
     * A separate key from work_refresh; the two values differ only in word order.
     */
    public static final String refresh_work = "refresh_work";
    /**
     * Some values add underscores the camel-case name lacks; stopPlayMusic, keyboardOpen and
     * keyboardClose below follow the same pattern.
     */
    public static final String saveFile = "save_file";
    public static final String uploadFile = "upload_file";

    public static final String login = "login";
    public static final String finish = "finish";

    public static final String play_start = "play_start";
    public static final String play_stop = "play_stop";
    public static final String play_pause = "play_pause";
    public static final String play_resume = "play_resume";
    public static final String play_finish = "play_finish";

    public static final String update_dur = "update_dur";

    public static final String refresh_data = "refresh_data";

    public static final String update_audio = "update_audio";
    public static final String no_selete_music = "no_selete_music";
    public static final String update_audio_work = "update_audio_work";
    public static final String no_cut_music = "no_cut_music";
    public static final String txtInput = "txtInput";
    /**
     * Differs from txtInput only by the trailing digit.
     */
    public static final String txtInput2 = "txtInput2";

    public static final String ad = "ad";

    public static final String loop_status = "loop_status";
    public static final String close = "close";


    public static final String read_msg = "read_msg";

    public static final String init_sdcard = "init_sdcard";

    public static final String stopPlayMusic = "stop_play_music";
    public static final String stopPlay = "stop_play";
    public static final String keyboardOpen = "keyboard_open";
    public static final String keyboardClose = "keyboard_close";

    //登录成功
    public static final String sign = "sign_success";
    public static final String lrc_click = "lrc_click";

    public static final String update_seekbar = "update_seekbar";
    public static final String stop_tracking_touch = "stop_tracking_touch";

    public static final String coupon = "coupon";
    public static final String to_real = "to_real";
    public static final String is_real_login = "is_real_login";

    //支付
    public static final String vip = "vip";
    public static final String coin = "coin";
    public static final String sharecloud = "share_cloud";
    /**
     * Unlike sharecloud, whose value is share_cloud, this value has no underscore, so the two
     * strings stay distinct.
     */
    public static final String sharecloud2 = "sharecloud2";
    public static final String export = "export";
    /**
     * export and export2 are separate keys, like sharecloud and sharecloud2.
     */
    public static final String export2 = "export2";
    public static final String pay_vip_success = "pay_vip_success";
    public static final String pay_export_success = "pay_export_success";
    public static final String pay_char_success = "pay_char_success";
    public static final String pay_real_success = "pay_real_success";
    public static final String pay_cash = "pay_cash";
    public static final String coupon_get = "coupon_get";
    public static final String coupon_use = "coupon_use";
    public static final String coupon_over = "coupon_over";
    public static final String coupon_index = "coupon_index";
    public static final String userinfo = "userinfo";

    public static final String vip_index = "vip_index";
    public static final String work_index = "work_index";
    public static final String loadcloud = "loadcloud";
    public static final String loadworks = "loadworks";
    public static final String updatacloud = "updatacloud";
    public static final String updataworks = "updataworks";
    public static final String refuse_xieyi = "refuse_xieyi";
    public static final String agree_xieyi = "agree_xieyi";


    public static final String stopPlayRecord = "stop_play_record";

    public static final String anchor = "anchor";
    public static final String data = "data";
    public static final String speed = "speed";
    public static final String add_works_work = "add_works_work";
    public static final String reset_ttsdata = "reset_ttsdata";
    /**
     * Holds the same string as RxBusAction.Music; only the declaring class tells them apart in
     * source.
     */
    public static final String music = "music";
    /**
     * The value leaves out the _status suffix that the name carries.
     */
    public static final String reset_music_status = "reset_music";
    public static final String shareworks = "share_works";

    /**
     * play_music and pause_music carry a _pcm suffix in their values, as stop_music_pcm does.
     */
    public static final String play_music = "play_music_pcm";
    public static final String stop_music_pcm = "stop_music_pcm";
    public static final String pause_music = "pause_music_pcm";
    public static final String activity_destroy = "activity_destroy";

    public static final String play_mp3_error = "play_mp3_error";

    public static final String play_mp3_completion = "play_mp3_completion";
}
