/*
 * Writes a silent audio file of a given duration with FFmpeg's lavfi anullsrc source. The
 * constructor formats the command and registers a statistics callback. It then posts to a
 * main-looper Handler, which runs the command through executeAsync and passes the return code and
 * message to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class GenerateBlankAudio extends BaseCMD {
    /**
     * Placeholders are the duration after -t and the output path.
     */
    String cmd = "-f lavfi -t %s " +
            "-i anullsrc %s";
    private int totalDuration = 0;
    private String mDuration = mInput;
    private String mOutput;
    private float mSpeed;

    public GenerateBlankAudio(String durationPath, String output , FfmpgeCMD.CMDCallback callback){

        mOutput = output ;

        this.mCallback = callback ;
        // durationPath is used as the -t value, so it must be a duration FFmpeg can parse, such as
        // 3 or 2.5.
        command = String.format(cmd, durationPath, output);
        // This is called before the message is posted, so the progress callback is registered
        // before the command is started.
        this.enableStatisticsCallback();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int code, String msg) {


                        if(mCallback!=null) {
                            mCallback.cmdResult(code, msg);
                        }
                    }
                },command);
            }
        }.sendEmptyMessage(0);
    }



    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        // Config keeps a single statistics callback for the library, so this replaces any callback
        // an earlier command registered.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                newStatistics.getTime();
                if(mCallback!=null) {
                    // Every statistics update reports a progress of 1. The elapsed time from
                    // getTime is read and then discarded.
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
