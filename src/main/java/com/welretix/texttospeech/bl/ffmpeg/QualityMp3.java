/*
 * Re-encodes audio to one of two presets: "quality" gives stereo at 44100 Hz, and any other type
 * gives mono at 16000 Hz. Without a callback the command runs synchronously; otherwise it runs
 * asynchronously from the main looper, reporting to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class QualityMp3
        extends BaseCMD
{
    /**
     * 音频转mp3
     *    quality -> 单声道mp3转双声道mp3
     *    !quality ->双声道mp3转单声道mp3
     * @param input
     * @param output
     * @param callback
     */
    public QualityMp3(String type,String input, String output,FfmpgeCMD.CMDCallback callback) {
        super();
        String audioCommand;
        // type must be non-null, because equals is called on it.
        if (type.equals("quality"))
        {
            audioCommand = " -i \""+input+"\" -ac 2 -ar 44100 \"" + output+"\"";
        }else{
            audioCommand = " -i \""+input+"\" -ac 1 -ar 16000 \"" + output+"\"";
        }
        mCallback = callback;
        if (mCallback == null) {
            FFmpeg.execute(audioCommand);
        }else{
            enableStatisticsCallback();
            // audioCommand is assigned in two branches, so it is not effectively final; the
            // anonymous handler needs this final copy.
            String finalCommand = audioCommand;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAsync(new SingleExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String arg) {
                            if (mCallback != null) {
                                mCallback.cmdResult(returnCode,arg);
                            }
                        }
                    }, finalCommand);
                }
            }.sendEmptyMessage(0);
        }

    }
}
