/*
 * Runs one FFmpeg command through BaseCMD.start that decodes mp3Path into pcmPath as raw samples,
 * then forwards the return code and log to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Decodes an audio file to the app's raw PCM: 16-bit little-endian mono at 16000 Hz.
 */
public class Mp3ToPcm extends BaseCMD {
    String cmd = "-y -i \"%s\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 \"%s\"";

    /**
     * The output path comes first and the input second; the command reverses them.
     */
    public Mp3ToPcm(String pcmPath, String mp3Path, FfmpgeCMD.CMDCallback callback) {
        mInput = mp3Path;
        mOutput = pcmPath;
        mCallback = callback;
        command = String.format(cmd, mp3Path, pcmPath);
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                mCallback.cmdResult(returnCode, output);
            }
        });
    }
}
