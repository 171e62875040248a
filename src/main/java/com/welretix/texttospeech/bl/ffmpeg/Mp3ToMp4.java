package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

import java.io.File;

/**
 * Makes an MP4 video of an audio file over a still picture (the picture file when it exists,
 * else a black frame), as long as the audio; on success the callback gets the MP4's path. The
 * still source runs at 25 fps and the muxer stops at the audio's end (-fflags +shortest), as
 * -shortest alone leaves the encoder's held-back frames running on.
 */
public class Mp3ToMp4 extends BaseCMD {
    String cmdPicture = "-y -loop 1 -framerate 25 -i \"%s\" -i \"%s\" -vf scale=trunc(iw/2)*2:trunc(ih/2)*2 "
            + "-c:v libx264 -tune stillimage -pix_fmt yuv420p -c:a aac -shortest -fflags +shortest -max_interleave_delta 100M \"%s\"";
    String cmdBlack = "-y -f lavfi -i color=c=black:s=720x1280:r=25 -i \"%s\" "
            + "-c:v libx264 -tune stillimage -pix_fmt yuv420p -c:a aac -shortest -fflags +shortest -max_interleave_delta 100M \"%s\"";

    public Mp3ToMp4(String picturePath, String mp3Path, String mp4Path, final BizCallBackListener callback) {
        mInput = mp3Path;
        mOutput = mp4Path;
        if (new File(picturePath).isFile()) {
            command = String.format(cmdPicture, picturePath, mp3Path, mp4Path);
        } else {
            command = String.format(cmdBlack, mp3Path, mp4Path);
        }
        start(callback == null ? null : new SingleExecuteCallback() {
            @Override
            public void apply(int returnCode, String output) {
                if (returnCode == 0) {
                    callback.onSuccess(mOutput);
                } else {
                    callback.onFailed("导出MP4文件失败");
                }
            }
        });
    }
}
