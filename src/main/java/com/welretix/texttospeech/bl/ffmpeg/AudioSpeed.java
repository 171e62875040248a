/*
 * Changes audio playback speed with FFmpeg's atempo filter and drops any video stream. The
 * constructor probes the input, builds the command, registers a statistics listener and posts to
 * the main looper, which starts the pool-backed run. The return code and log go to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Audio Speed
 */
public class AudioSpeed extends BaseCMD {
    /**
     * atempo changes tempo without shifting pitch, and -vn writes no video. A speed of 1.5 becomes
     * atempo=1.500000.
     */
    String cmd = "-i \"%s\" -filter:a atempo=%f -vn \"%s\"";
    private String mInput;
    private String mOutput;
    private float mSpeed;

    public AudioSpeed(String input, String output, float speed, FfmpgeCMD.CMDCallback callback) {
        mInput = input;
        mOutput = output;
        mSpeed = speed;
        mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        // Locale.US keeps a dot as the decimal separator for %f. Under a locale that uses a comma,
        // 1.5 would otherwise print as "1,500000" and break the filter argument.
        command = String.format(Locale.US, cmd, input, speed, output);
        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (mCallback != null)
                            mCallback.cmdResult(returnCode, output);
                    }
                }, command);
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
            }
        });
    }
}
