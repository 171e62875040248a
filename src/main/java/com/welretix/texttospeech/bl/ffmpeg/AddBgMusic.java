/*
 * Lays background music under a video's audio with one FFmpeg filter graph built in the
 * constructor. The run is posted to the main looper, handed to the base class's pool executor, and
 * its result goes to the callback. A statistics listener is registered before the post, so it is
 * in place when FFmpeg starts.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;

import java.util.List;

public class AddBgMusic extends BaseCMD {
    private String mOutput;
    String startTimeFormat = "[%d]adelay=%s|%s,volume=%f[a%d];";
    String cutCommand = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    /**
     * The video's audio is scaled, looped with aloop=loop=-1 and trimmed to 00:videoDuration. The
     * music is delayed by startDelay milliseconds on both channels and scaled.
     * amix=2:duration=longest then runs until the longer of the two ends. For videoDuration 30 and
     * startDelay 2000 the graph contains atrim=00:30 and adelay=2000|2000.
     */
    String ffmpegCommand = " -i  \"%s\" -i \"%s\"  -y  -filter_complex [0:a]volume=%s[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=00:%d[acut];[1]adelay=%s|%s,volume=%s[del1];[acut][del1]amix=2:duration=longest \"%s\"";
    private int totalDuration = 0;
    private List<Mp3Info> mAudioDatas;
    private String mInput = "";

    /**
     *
     * @param videoPath 视频路径
     * @param mp3Path mp3路径
     * @param videoVolume 视频音量
     * @param mp3Volume mp3音量
     * @param startDelay 延时
     * @param videoDuration 视频时长
     * @param output 输出路径
     * @param callback 命令执行回调
     */
    public AddBgMusic(String videoPath,
                      String mp3Path,
                      String videoVolume,
                      String mp3Volume,
                      int startDelay,
                      int videoDuration,
                      String output,
                      FfmpgeCMD.CMDCallback callback) {
        mCallback = callback;
        // Arguments follow the placeholder order in ffmpegCommand. startDelay is passed twice
        // because adelay takes one delay per channel, here the left and right channels of the
        // music.
        command = String.format(ffmpegCommand,
                videoPath,
                mp3Path,
                videoVolume,
                videoDuration,
                startDelay,
                startDelay,
                mp3Volume,
                output);
        // Registered before the handler post, so the library already holds this listener when the
        // command begins.
        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (mCallback!=null)
                            mCallback.cmdResult(returnCode,output);
                    }
                },command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                int time = newStatistics.getTime();
                if (mCallback!=null) {
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
