/*
 * Renders an audio file's waveform into a single image with FFmpeg's showwavespic filter. The
 * constructor formats the command from the input, size and output, then registers a statistics
 * callback. It posts to a main-looper Handler, which runs the command through executeAsync and
 * sends the return code and message to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class GetAudioWave extends BaseCMD {



   /**
    * s takes width then height, so width 800 and height 200 give s=800x200. The waveform is drawn
    * in color #2be8e6, and -frames:v 1 writes exactly one image to the output.
    */
   String cmd = "-i %s -filter_complex showwavespic=s=%sx%s:colors=#2be8e6 -frames:v 1 %s";
    private int totalDuration = 0;
    private String mInput;
    private String mOutput;
    private int mHeight;
    private int mWidth;
    public GetAudioWave(String input , String output ,int width , int  height,  FfmpgeCMD.CMDCallback callback){
        this.mInput = input ;
        this.mOutput = output ;
        this.mHeight = height ;
        this.mWidth = width;
        this.mCallback = callback ;
        // Width must come before height here to match the WxH order in the template.
        command = String.format(cmd, input, this.mWidth, this.mHeight, output);
        // This is registered before the message is posted, so it is already in place when the
        // command starts.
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
        // This replaces the library-wide statistics callback held by Config.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                newStatistics.getTime();
                if(mCallback!=null) {
                    // Each update reports a progress of 1, whatever time the statistics carry.
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
