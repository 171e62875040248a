/*
 * Converts an audio file to another format with a plain FFmpeg input/output command. The container
 * and codec come from the output path's extension. The run is posted to the main looper and passed
 * to the base class's pool executor, and its result goes to the callback.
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

/**
 * 格式转化
 */
public class AudioFormat extends BaseCMD {
    /**
     * Only the two quoted paths are given, so FFmpeg picks everything from the output name:
     * "a.wav" to "a.mp3" produces an MP3 with FFmpeg's default encoder settings.
     */
    String cmd = "-i \"%s\" \"%s\"";
    private String mInput;
    private String mOutput;

    public AudioFormat(String input, String output, FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        command = String.format(cmd, input,output);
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
            }
        });
    }
}
