/*
 * Converts an audio file's channel layout to left-only, right-only, mono or stereo with one of
 * four FFmpeg command templates chosen by a track code. The run is posted to the main looper and
 * passed to the base class's pool executor, and its result goes to the callback.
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
 * Audio channel conversion: left, right, mono or stereo (the default)
 */
public class AudioTrack extends BaseCMD {
    String cmd = "-i \"%s\" \"%s\"";
    /**
     * Numbering differs from AudioParam's constants, so a code from one class must not be passed
     * to the other. Here 1 is left and 4 is stereo.
     */
    public static final int TRACK_LEFT = 1;
    public static final int TRACK_RIGHT = 2;
    public static final int TRACK_MONO = 3;
    public static final int TRACK_STEREO = 4;
    /**
     * The left and right templates keep stereo output but fill only one channel: c0 from
     * front-left or c1 from front-right.
     */
    String cmd1 = "-i \"%s\"  -af pan=stereo|c0=FL \"%s\"";
    String cmd2 = "-i \"%s\"  -af pan=stereo|c1=FR \"%s\"";
    String cmd3 = "-i \"%s\"  -ac 1 \"%s\"";
    String cmd4 = "-i \"%s\"  -ac 2 \"%s\"";
    private String mInput;
    private String mOutput;

    public AudioTrack(String input, String output, int track, FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        switch (track){
            // default has no break and falls into TRACK_STEREO, so any unknown code, such as 0 or
            // 9, produces the -ac 2 command.
            default:
            case TRACK_STEREO:
                command = String.format(cmd4,input,output);
                break;
            case TRACK_LEFT:
                command = String.format(cmd1,input,output);
                break;
            case TRACK_RIGHT:
                command = String.format(cmd2,input,output);
                break;
            case TRACK_MONO:
                command = String.format(cmd3,input,output);
                break;
        }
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
