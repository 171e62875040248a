/*
 * Cuts a time range out of a media file into an audio-only output with an FFmpeg command built
 * from cmdCut. The constructor stores the paths, converts the millisecond bounds to seconds, reads
 * the input's media information with FFprobe, and posts a message to a Handler on the main looper.
 * That handler formats the command, starts it through executeAsync and passes the return code and
 * message to the callback.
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

public class ExtractAudio extends BaseCMD {
    private static final int MSG_CENTER_VIDEO = 0;
    private static final int MSG_MERGE_VIDEO = 1;
    private static final int MSG_SITE_VIDEO_START = 2;
    private static final int MSG_SITE_VIDEO_END = 3;
    /**
     * Placeholders are the start in seconds, the input path, the clip length in seconds and the
     * output path. -vn drops any video stream and -y overwrites an existing output.
     */
    final String cmdCut = "-ss %s -i '%s' -to %s -vn %s -y";
    private float totalDuration = 1000;
    private String mInput = "";
    private String mOutput = "";
    private float mStartTime = 0;
    private float mEndTime = 1;
    public static final int CUT_FROM_SIDE = 0;
    public static final int CUT_FROM_CENTER = 1;
    final Handler handler;
    public ExtractAudio(String input ,String output,float start,float end,FfmpgeCMD.CMDCallback callback) {
        // The handler reads the fields only when its message is handled, so it can be created
        // before the assignments below.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CENTER_VIDEO){

                    // The third value is the length, not the end time. For example, start 1500 and
                    // end 4000 become 1.5 and 4.0 seconds, which gives -ss 1.5 and -to 2.5.
                    command = String.format(cmdCut, mStartTime, mInput, mEndTime - mStartTime, mOutput);
                    totalDuration = mEndTime - mStartTime;

                    executeAsync(new SingleExecuteCallback() {
                        @Override
                        public void apply(int code, String msg) {
                            if(mCallback!=null) {
                                mCallback.cmdResult(code, msg);
                            }
                        }
                    },command);
                }
            }
        };
        this.mInput =input;
        this.mOutput = output;
        // start and end are given in milliseconds
        this.mStartTime = start/1000;
        this.mEndTime = end/1000;
        this.mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        // The work is posted rather than run here. When the constructor runs on the main thread,
        // the message is handled after the constructor returns, so the statistics callback
        // registered on the next line is already in place.
        handler.sendEmptyMessage(MSG_CENTER_VIDEO);
        enableStatisticsCallback();
    }


    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        // The registered callback ignores every update, so this class never sends progress to
        // mCallback.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
            }
        });
    }
}
