/*
 * Static entry points for the app's FFmpeg audio and video operations. Most methods pass their
 * arguments to a constructor of a command class and discard the instance, so the work must start
 * inside that constructor, as it does in ExtractAudio and FadeMp3. Results then come back through
 * CMDCallback or BizCallBackListener. stop cancels the running FFmpeg execution, and getDuration
 * is the one method here that returns a value directly, by asking MediaPlayer.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.media.MediaPlayer;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.welretix.texttospeech.bl.bizinterface.model.AudioInfo;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

 public class FfmpgeCMD {
    /**
     * Matches the zero return code that FadeMp3 treats as success.
     */
    static public final int  SUCCESS = 0;
  static   public final int PARAMETER_ERR = 188;

    // 合并视频
    public static void jointVideos2(List<String> resIncludeShinePathFiles, String shineOP , FfmpgeCMD.CMDCallback callback){
        new JointVideos2(resIncludeShinePathFiles,shineOP,callback);
    }




     // 剪切视频
     public static void cutVideos(String input, String output, int type, float startTime, float time, FfmpgeCMD.CMDCallback callback){
         new CutVideos(input,output,type,startTime,time,callback);
     }


    /**
     * 将 pcm 转换成mp3格式的音频文件
     */
    public static void pcmToMp3(final String pcmPath, final String mp3Path,String sampleRate, CMDCallback callback) {

       // The argument order differs from this method's own: PcmToMp3 takes sampleRate second,
       // ahead of mp3Path.
       new PcmToMp3(pcmPath,sampleRate,mp3Path,callback);
    }
    /**
     * 将 pcm 转换成mp3格式的音频文件
     */
    public static void pcmToMp3(final String pcmPath, final String mp3Path, CMDCallback callback) {
        new PcmToMp3(pcmPath,mp3Path,callback);
    }

    /**
     * 将mp3 音频 转pcm 文件
     */
    public static void mp3ToPcm(final String pcmPath, final String mp3Path, CMDCallback callback) {

        new Mp3ToPcm(pcmPath, mp3Path, callback);
    }


    /**
     * 产生空白mp3
     */
    public static void generateBlackAudio(String durationPath, String duration,  CMDCallback callback) {
        // The first argument is the duration text, not a path. GenerateBlankAudio puts it after
        // -t, and the second argument is the output file. For example, ("3", "out.mp3") produces
        // -f lavfi -t 3 -i anullsrc out.mp3.
        new GenerateBlankAudio(durationPath,duration,callback);
    }

    /**
     * 将多段pcm 音频转 mp3
     */
    public static void combineAudios(String pcms ,final String mp3Path, BizCallBackListener callback) {

        new CombineAudios(pcms,mp3Path,callback);
    }

    public static void combineAudios2(ArrayList<String> list ,final String mp3Path, BizCallBackListener callback) {
        new CombineAudios2(list,mp3Path,callback);
    }

    //连接音频
    public static void concatAudios(String input, List<Mp3Info> mp3InfoList, String BackInput,String output, FfmpgeCMD.CMDCallback callback) {
        new ConcatAudios(input, mp3InfoList, BackInput, output,callback);
    }

    //混合音频
    public static void mixAudios(String input , String input2 ,String BackInput,String output, String durationA, String durationB, FfmpgeCMD.CMDCallback callback) {
        new MixAudios(input, input2, BackInput, output, durationA, durationB, callback);
    }


    // 截取 mp3 多少 首到多少 秒
    public static void extractAudio(String input,String output,float start,float end,FfmpgeCMD.CMDCallback callback){
        // start and end are in milliseconds. ExtractAudio divides them by 1000 before building its
        // command.
        new ExtractAudio(input,output,start,end,callback);
    }
    // fade 音频播放
    public static void fadeMp3(String input , String output, int fiTime , int foStartTime, int foTime ,   FfmpgeCMD.CMDCallback callback){
        // With a null output, FadeMp3 writes to a temporary file and replaces the input once the
        // run succeeds.
        new FadeMp3(input ,output,fiTime,foStartTime,foTime,callback) ;

    }

    public static void mp3AddFace(String input,String output, String BackInput ,  FfmpgeCMD.CMDCallback callback){
        new Mp3AddFace(input,output,BackInput,callback);
    }

    public static void jointVideos(List<String> resIncludeShinePathFiles, String shineOPs, CMDCallback callback) {
        new JointVideos(resIncludeShinePathFiles,shineOPs,callback);

    }

    public static void mergeAudios(String input, List<AudioInfo> mergeAudios, String durationA, String durationB,
                                   CMDCallback callback) {
        new MergeAudios(input,mergeAudios,durationA,durationB,callback);
    }
    // 给音频 添加 信息
    public static void addMetadata(String input, String output, String metadata,
                                   CMDCallback callback) {
        new AddMetadata(input, output, metadata,callback);

    }

    public static void wavToMp3(String shineOp, String pcmPath, BizCallBackListener callback) {

        new WavToMp3(shineOp,pcmPath,callback);
    }

    // 给音频 添加 背景 音
    public static void addBgMusic(String input, String output, String bgMusic,
                                  String videoDuration, int start, int end, String bgMusicVolume,
                                  CMDCallback callback) {
        new AddBgMusic(input,output,bgMusic,videoDuration,start,end,bgMusicVolume,callback);

    }

    public static void changeSpeed(String input, String output, float speed, CMDCallback callback) {
        new ChangeSpeed(input,output,speed,callback);
    }


    public static void monoToDual(String input,String input2,CMDCallback callback){
        new MonoToDual(input,input2,callback);
    }

    public static void qualityMp3(String input, String output, CMDCallback callback){
        // QualityMp3 is chosen by its first argument. This method passes "quality" and downMp3
        // passes "down", with the same input and output handling.
        new QualityMp3("quality",input,output,callback);
    }
    // 降 采样
    public static void downMp3(String input, String output, CMDCallback callback){
        new QualityMp3("down",input,output,callback);
    }

    // mp3 delay
    public static void delayMp3(String url , float praiseOP ){
        new DelayMp3(url,praiseOP);
    }



    public static void mp3Info(String praiseOP, String camera, int c_width, int c_height , int start ,  CMDCallback callback){

         // The arguments map to FadeMp3 by position: praiseOP is the input, camera the output,
         // c_width the fade-in length, c_height the fade-out start and start the fade-out length.
         new FadeMp3(praiseOP,camera, c_width, c_height,start,callback) ;
    }

    public static void mp3ToMp4(String inputUrl, String outputUrl, String url,
                                BizCallBackListener callback) {

        new Mp3ToMp4(inputUrl, outputUrl, url,callback);
    }

    /**
     * 剪裁Mp3
     * @param path
     * @param start_time
     * @param times
     * @param callback
     */
    public static void cutMp3(String path, String start_time,
                               String times, BizCallBackListener callback) {
        new CutMp3(path,start_time,times,callback);
    }

    public static void stop(){
        // Cancels through FFmpeg.cancel. A command that ends this way reports
        // Config.RETURN_CODE_CANCEL to its own callback, as FadeMp3 shows.
        FFmpeg.cancel();
    }

    /**
     * 切割音频
     * @param input
     * @param output
     * @param start
     * @param end
     * @param callback
     */
    public static void cutAudio(String input, String output,String shake_vol, int start, int end,
                                CMDCallback callback) {
        new CutAudio(input,output,shake_vol,start,end,callback);
    }

    /**
     * 切割音频
     * @param input
     * @param output
     * @param start
     * @param end
     * @param callback
     */
    public static void cutAudio(String input, String output, int start, int end,
                                CMDCallback callback){
        new CutAudio(input,output,start,end,callback);

    }


    /**
     * Returns the length in milliseconds, since MediaPlayer reports duration in milliseconds, cast
     * from long to int. A null or empty path returns 0 without creating a player.
     */
    public static int getDuration(final String path) {
        if (null != path && !"".equals(path)) {
            return (int) getAudioFileVoiceTime(path);
        }
        return 0;
    }

    private static long getAudioFileVoiceTime(String path) {
        if (null == path || path.isEmpty()) {
            return 0;
        }
        // Stays 0 if setDataSource or prepare throws an IOException. A bad file therefore reads as
        // zero length, the same as an empty path.
        long duration = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            // prepare runs synchronously and blocks the calling thread while the file is opened.
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        } catch (IOException e) {
        }
        // These calls run whether or not the try block succeeded. release frees the player's
        // native resources, so the player must not be used after it.
        player.stop();
        player.reset();
        player.release();
        return duration;
    }

    /**
     * 音频信息
     */
    public static void audioInfos(String input) {
        new AudioInfos(input);
    }

    /**
     * 调整音频音量
     *
     * @param src
     * @param dst
     * @param shake_vol
     * @param callback
     */
    public static void setVolume(String src, String dst, String shake_vol,
                                 CMDCallback callback) {
        new SetVolume(src,dst,shake_vol,callback);
    }

    public static void audioInfos(String in, String out) {
        new AudioInfos(in,out);

    }

    //调整音频参数
    public static void audioParam(String in, String out, int channel, int bit, int sample, CMDCallback callback) {
        new AudioParam(in,out,channel,bit,sample,callback);
    }

    public static void audioSpeed(String in, String out, float speed, CMDCallback callback) {
        new AudioSpeed(in,out,speed,callback);
    }
    //音频格式
    public static void audioFormat(String in, String out, CMDCallback callback) {
        new AudioFormat(in,out,callback);

    }
    //提取音轨
    public static void audioTrack(String in, String out, int channel,CMDCallback callback) {
        new AudioTrack(in,out,channel,callback);
    }

    public static void addAudios(String mp3, String pcm  ,String temp ,String output ,   CMDCallback callback) {
        new AddAudios(mp3,pcm,temp,output,callback);
    }



    public static void run(COMMID commid,String[] cmds, CMDCallback callback) {
    }

    /**
     * cmdResult receives the FFmpeg return code and a message. cmdProgress receives progress
     * values from the statistics callbacks that some commands register.
     */
    public interface CMDCallback {
        void cmdResult(int result, String errMsg);
        void cmdProgress(int progress);
    }

    /**
     * Identifies an operation for run.
     */
    public enum COMMID {CHANGESPEED, JOINTVIDEO}
}
