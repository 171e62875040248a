/*
 * Re-encodes an audio file with two output channels (-ac 2). The run is posted to the main looper
 * and executed asynchronously, and the return code goes to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class MonoToDual
        extends BaseCMD
{
    /**
     * 单声道mp3转双声道mp3
     * @param input
     * @param output
     * @param callback
     */
    public MonoToDual(String input, String output,FfmpgeCMD.CMDCallback callback) {
        super();
        command = " -i "+input+" -ac 2 " + output;
        enableStatisticsCallback();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String arg) {
                        // No null check here, so callers must pass a callback.
                        callback.cmdResult(returnCode,arg);
                    }
                },command);
            }
        }.sendEmptyMessage(0);
    }
}
