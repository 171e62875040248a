/*
 * Applies a fade-in at the start and a fade-out at a chosen time to an audio file with FFmpeg's
 * afade filter. The constructor builds the command, registers a statistics listener and posts to
 * the main looper, which starts the pool-backed run. When no output path is given, the result goes
 * to a temporary "fifo.mp3" beside the input and replaces the input after a successful run.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.common.FileUtil;

/**
 * Fade in and out effects are generated using the afade filter
 */
public class AudioFifo extends BaseCMD {
    /**
     * All three times are whole seconds formatted with %d. For fiTime 3, foStartTime 57 and foTime
     * 3 the chain reads afade=in:st=0:d=3,afade=out:st=57:d=3,volume=1. The fade-out start is
     * absolute in the file, not relative to its end.
     */
    String cmd = "-i \"%s\" -filter: afade=in:st=0:d=%d,afade=out:st=%d:d=%d,volume=1 %s";

    private int totalDuration = 0;
    private int mFiTime = 0;
    private int mFoTime = 0;
    private int mFoStartTime = 0;
    private String mInput;
    private String mOutput;


    /**
     * 单纯的淡入和淡出
     */
    public AudioFifo(String input, String output, int fiTime, int foStartTime, int foTime, FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        mFiTime = fiTime;
        mFoStartTime = foStartTime;
        mFoTime = foTime;

        mCallback = callback;
        // Null output switches to in-place mode: the temporary file lives in the input's
        // directory, and isRename lets the result handler swap it in.
        if (output==null){
            mOutput = FileUtil.getPath(input) + "fifo.mp3";
            isRename = true;
        }
        // The fields are formatted in the order of the placeholders: input, fade-in length,
        // fade-out start, fade-out length, then output.
        command = String.format(cmd, mInput,mFiTime,mFoStartTime,mFoTime,mOutput);
        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (mCallback!=null) {
                            // On success, the input is deleted and replaced by the faded file before the
                            // callback sees the return code.
                            if (isRename && returnCode == 0) {
                                FileUtil.delAllFile(mInput);
                                FileUtil.renameFile(mOutput, mInput);
                            }
                            mCallback.cmdResult(returnCode,output);
                        }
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
