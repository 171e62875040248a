package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Encodes raw PCM (16-bit little-endian mono, 16000 Hz unless another rate is given) to MP3.
 * Without a callback it runs on the calling thread, so the MP3 is there when it returns.
 */
public class PcmToMp3 extends BaseCMD {
    String cmd = "-y -f s16le -ar %s -ac 1 -i \"%s\" -c:a libmp3lame -q:a 2 \"%s\"";

    public PcmToMp3(String pcmPath, String mp3Path, FfmpgeCMD.CMDCallback callback) {
        this(pcmPath, "16000", mp3Path, callback);
    }

    public PcmToMp3(String pcmPath, String sampleRate, String mp3Path, FfmpgeCMD.CMDCallback callback) {
        mInput = pcmPath;
        mOutput = mp3Path;
        mCallback = callback;
        command = String.format(cmd, sampleRate, pcmPath, mp3Path);
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                mCallback.cmdResult(returnCode, output);
            }
        });
    }
}
