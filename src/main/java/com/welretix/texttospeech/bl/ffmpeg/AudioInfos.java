/*
 * Runs FFmpeg on an audio file, either to read it alone or to resample it to 2 channels at 44100
 * Hz. Each constructor builds its command, registers a statistics listener and posts to the main
 * looper, which starts the pool-backed run. Both result handlers are empty, so callers learn
 * nothing of the outcome from this class.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Audio information extraction (please automatically execute when adding audio list to display)
 */
public class AudioInfos extends BaseCMD {
    public AudioInfos(String input){
        // With only an input and no output, FFmpeg reads the file and logs its stream details
        // without writing a file.
        command = " -i \"" + input+"\"";

        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The return code and log are discarded here.
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    public AudioInfos(String input,String output){
        // Forces the output to 2 channels (-ac 2) and a 44100 Hz sample rate (-ar 44100), with
        // both paths quoted.
        command = " -i \"" + input+"\" -ac 2 -ar 44100 \"" + output + "\"";
        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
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

                int time = newStatistics.getTime();
                if (mCallback!=null) {
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
