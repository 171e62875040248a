/*
 * Writes a description tag into a video's container metadata, copying streams without re-encoding.
 * With no output path it writes to a temporary file beside the input. On a zero return code it
 * then deletes the input and renames the temporary file onto the input's path, so the caller sees
 * the file changed in place. The command is started from a main-looper post through the base
 * class's executeAsync.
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
import com.welretix.texttospeech.bl.common.FileUtil;

/**
 * Add metadata to video
 */
public class AddMetadata extends BaseCMD {
    /**
     * The description value sits inside quotes in the command string, and -c copy remuxes the
     * streams without re-encoding them.
     */
    String cmd = "-i %s -metadata description=\"%s\" -c copy %s";

    private int totalDuration = 0;

    public AddMetadata(String input,String data,String output,FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        // Null output means in-place mode: the result goes to "metadata.mp4" in the input's
        // directory, and isRename marks it to replace the input after success.
        if (output==null){
            mOutput = FileUtil.getPath(input) + "metadata.mp4";
            isRename = true;
        }
        mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        command = String.format(cmd, input,data,mOutput);
        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (mCallback!=null) {
                            // The swap runs only on return code 0, so a failed run leaves the
                            // original input untouched.
                            if (isRename && returnCode == 0) {
                                FileUtil.delAllFile(input);
                                FileUtil.renameFile(mOutput, input);
                            }
                            mCallback.cmdResult(returnCode, output);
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
            }
        });
    }
}
