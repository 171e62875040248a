/*
 * Runs one FFmpeg encode from wavPath to mp3Path through BaseCMD.start, then turns its return code
 * into the listener's success or failure.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

/**
 * Encodes a WAV file to MP3; on success the callback gets the MP3's path.
 */
public class WavToMp3 extends BaseCMD {
    String cmd = "-y -i \"%s\" -c:a libmp3lame -q:a 2 \"%s\"";

    /**
     * mp3Path, the output, is the first argument; with a null callback, start gets no completion
     * callback.
     */
    public WavToMp3(String mp3Path, String wavPath, final BizCallBackListener callback) {
        mInput = wavPath;
        mOutput = mp3Path;
        command = String.format(cmd, wavPath, mp3Path);
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    callback.onSuccess(mOutput);
                } else {
                    callback.onFailed("导出MP3文件失败");
                }
            }
        });
    }
}
