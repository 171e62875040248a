package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Writes a copy of an audio file with its volume scaled by a factor, e.g. "0.5" halves it.
 */
public class SetVolume extends BaseCMD {
    String cmd = "-y -i \"%s\" -af volume=%s \"%s\"";

    public SetVolume(String src, String dst, String volume, FfmpgeCMD.CMDCallback callback) {
        mInput = src;
        mOutput = dst;
        mCallback = callback;
        command = String.format(cmd, src, volume, dst);
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                mCallback.cmdResult(returnCode, output);
            }
        });
    }
}
