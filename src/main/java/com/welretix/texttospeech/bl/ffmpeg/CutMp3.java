package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

/**
 * Cuts length seconds of an audio file from a start time ("mm:ss" or seconds) into the app's
 * temporary MP3 (CommonConfig.getMp3TmpPath()); on success the callback gets that path.
 */
public class CutMp3 extends BaseCMD {
    String cmd = "-y -ss %s -t %s -i \"%s\" -c:a libmp3lame -q:a 2 \"%s\"";

    public CutMp3(String path, String startTime, String length, final BizCallBackListener callback) {
        mInput = path;
        mOutput = CommonConfig.getMp3TmpPath();
        command = String.format(cmd, startTime, length, path, mOutput);
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    callback.onSuccess(mOutput);
                } else {
                    callback.onFailed("裁剪失败");
                }
            }
        });
    }
}
