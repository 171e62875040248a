/*
 * Embeds a cover image into an MP3 without re-encoding. The first stream of the cover and the
 * first stream of the audio are mapped and copied, with ID3v2.3 tags and cover metadata on the
 * image stream. The command runs synchronously with no callback and asynchronously from the main
 * looper otherwise.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class Mp3AddFace
        extends  BaseCMD
{

    public Mp3AddFace(String base,String cover,String output,
                     FfmpgeCMD.CMDCallback callback) {
        super();
        command = " -i "+cover+" -i "+base+" -map 0:0 -map 1:0 -c copy -id3v2_version 3 -metadata:s:v title=\"Album cover\" -metadata:s:v comment=\"Cover (Front)\" "+output;
        mCallback = callback;
        // A blocking run whose return code is discarded.
        if (mCallback == null) {
            FFmpeg.execute(command);
        }else{
            enableStatisticsCallback();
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
                    },command);
                }
            }.sendEmptyMessage(0);
        }

    }

}
