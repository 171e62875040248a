/*
 * Mixes a background track under a second track into an MP3. The background is looped without end,
 * trimmed by cutTime and scaled by baseVol. The second track is delayed slightly, scaled by
 * mergeVol and mixed in, and the output runs as long as the longer of the two. With no callback
 * the command runs synchronously; otherwise it runs asynchronously from the main looper.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class MixAudios
        extends  BaseCMD
{

    public MixAudios(String baseAudio,String mergeAudio,String cutTime,
                     String baseVol,String mergeVol,String minxedName,
                     FfmpgeCMD.CMDCallback callback) {
        super();
        // cutTime is passed straight to atrim. For example, "0:60" keeps the first 60 seconds of
        // the looped base, even if the base itself is shorter.
        command = " -i  \""+baseAudio+"\" -vn -i \""+mergeAudio+"\" -vn -y  -filter_complex " +
                "[0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
                "[aconcat]atrim="+cutTime+",volume="+baseVol+":eval=frame[acut];" +
                "[1]adelay=1.0|1.0,volume="+mergeVol+"[del1];" +
                "[acut][del1]amix=2:duration=longest " +
                " -c:a libmp3lame -q:a 2 \""+minxedName+"\"";
        mCallback = callback;
        // A blocking run on the calling thread; its return code is discarded.
        if (callback == null) {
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
    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics)
            {

                // Reports a constant 1 on every statistics update.
                if (mCallback != null) {
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }

}
