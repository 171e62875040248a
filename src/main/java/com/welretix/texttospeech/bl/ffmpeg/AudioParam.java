/*
 * Builds one FFmpeg command from optional audio settings: a channel layout, a sample rate and a
 * bit rate. Each setting is appended to the input part in turn, and the quoted output path is
 * added last. The run is then posted to the main looper and passed to the base class's pool
 * executor, and its result goes to the callback.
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
 * Audio parameters
 */
public class AudioParam extends BaseCMD {
    String cmd = "-i \"%s\" ";
    /**
     * These track codes differ from AudioTrack's: here 1 is stereo, while in AudioTrack 1 is left.
     */
    public static final int TRACK_STEREO = 1;
    public static final int TRACK_LEFT = 2;
    public static final int TRACK_RIGHT = 3;
    public static final int TRACK_MONO = 4;

    /**
     * Both pan forms keep a stereo layout but define only one output channel. c0 takes the input's
     * front-left and c1 takes its front-right.
     */
    String cmd1 = " -af pan=stereo|c0=FL ";
    String cmd2 = " -af pan=stereo|c1=FR ";
    String cmd3 = " -ac 1 ";
    String cmd4 = " -ac 2 ";
    String cmdB = " -ar %d ";
    String cmdS = " -ab %d ";
    private String mInput;
    private String mOutput;

    public AudioParam(String input, String output, int track, int frequency, int bitRate, FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        mCallback = callback;
        command  = String.format(cmd, input);
        // A track value outside 1–4 matches no case, so no channel option is added and FFmpeg
        // keeps the source layout.
        switch (track){
            case TRACK_STEREO:
                command += String.format(cmd4,input,output);
                break;
            case TRACK_LEFT:
                command += String.format(cmd1,input,output);
                break;
            case TRACK_RIGHT:
                command += String.format(cmd2,input,output);
                break;
            case TRACK_MONO:
                command += String.format(cmd3,input,output);
                break;
        }

        // Zero or negative values leave the rate to FFmpeg. For track 4, frequency 44100 and
        // bitRate 128000 the command becomes -i "in"  -ac 1  -ar 44100  -ab 128000 "out".
        if (frequency>0){
            command += String.format(cmdB,frequency);
        }
        if (bitRate>0){
            command += String.format(cmdS,bitRate);
        }
        // The output path has to come after every option, so it is appended only after the
        // optional parts.
        command += "\"" + output + "\"";
        mMediaInfo = FFprobe.getMediaInformation(input);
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
