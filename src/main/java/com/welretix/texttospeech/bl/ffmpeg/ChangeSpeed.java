/*
 * Retimes a media file by a speed factor in one ffmpeg run that scales video timestamps with
 * setpts and audio tempo with atempo, and forwards progress and the final return code to a
 * CMDCallback. The constructor does all the work: it probes the input's duration, derives the
 * expected output duration, formats the command, installs the statistics listener, then posts a
 * message to a main-looper Handler that calls executeAsync. Each statistics update becomes a whole
 * percent of the expected output duration.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

import java.math.BigDecimal;

public class ChangeSpeed extends BaseCMD {
       //       ffmpeg -i short1.mp4 -filter_complex '[0:v]setpts=1.5*PTS[v]; [0:a]atempo=0.67[a]' -map '[v]' -map '[a]' output1.mp4
        String cmd = "-i %s -filter_complex [0:v]setpts=%s*PTS[v];[0:a]atempo=%s[a] -map [v] -map [a] %s";
        private int totalDuration = 0;
        private String mInput;
        private String mOutput;
        private float mSpeed;

        public ChangeSpeed(String input, String output, float speed,
                           FfmpgeCMD.CMDCallback callBack) {
                this.mInput = input;
                this.mOutput = output;
                this.mSpeed = speed;
                mCallback = callBack;
                mMediaInfo = FFprobe.getMediaInformation(input);
                // Duration is truncated to int before scaling, so a duration of 10000 at speed 0.5
                // gives 20000.
                totalDuration = (int) (mMediaInfo.getDuration().intValue() / mSpeed);
                // Video gets 1/speed and audio gets speed, so speed 2.0 formats as setpts=0.5*PTS
                // and atempo=2.0, which halves the playback time of both streams.
                command = String.format(cmd, input, 1/speed,speed, mOutput);
                // The listener is installed after totalDuration is set, because it divides by that
                // value, and before the job is posted.
                enableStatisticsCallback();
                new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                executeAsync(new SingleExecuteCallback() {
                                        @Override
                                        public void apply(int returnCode, String output) {
                                                // With a null callback the return code is dropped.
                                                if (mCallback != null) {
                                                        mCallback.cmdResult(returnCode, output);
                                                }
                                        }
                                }, command);
                        }
                }.sendEmptyMessage(0);
        }

        @Override
        public void enableStatisticsCallback() {
                super.enableStatisticsCallback();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                                int time = newStatistics.getTime();
                                // The percent is time times 100 over totalDuration, rounded half
                                // up to a whole number: time 5000 with totalDuration 20000 gives
                                // 25. A totalDuration of 0 makes divide throw ArithmeticException.
                                String value = new BigDecimal(time)
                                        .multiply(new BigDecimal(100))
                                        .divide(new BigDecimal(totalDuration), 0, BigDecimal.ROUND_HALF_UP)
                                        .toString();
                                if (mCallback != null) {
                                        mCallback.cmdProgress(Integer.parseInt(value));
                                }
                        }
                });
        }
}
