/*
 * Joins audio files end to end into one MP3 with ffmpeg's concat filter, encoding with libmp3lame
 * at quality 2 and overwriting the output via -y. The paths arrive as one '|'-separated string,
 * and each path becomes an -i input on the inherited command string. Without a listener the
 * command runs through FFmpeg.execute on the calling thread. With one, a main-looper Handler
 * launches executeAsync and maps return code 0 to onSuccess and any other code to onFailed.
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
import com.welretix.texttospeech.bl.interfaces.BizCallBackListener;

public class CombineAudios extends BaseCMD {
        public CombineAudios(String input, String output,BizCallBackListener callBack) {
                // The bar is escaped because split takes a regex, so "a.mp3|b.mp3" yields two
                // paths, in order.
                String[] files = input.split("\\|");
                int size = 0;
                for (int i = 0; i < files.length; i++) {
                        size++;
                        command = command + " -i " + files[i];
                }
                // n equals the number of paths, so two inputs give concat=n=2:v=0:a=1, producing
                // one audio-only output stream labelled [out].
                command = command + " -filter_complex [0:0]concat=n=" + size + ":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y " + output;
                if (callBack == null) {
                        FFmpeg.execute(command);
                } else {
                        enableStatisticsCallback();
                        new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        // Success passes an empty string, and failure passes
                                                        // a fixed message instead of ffmpeg's output.
                                                        if (returnCode == 0) {
                                                                callBack.onSuccess("");
                                                        } else {
                                                                callBack.onFailed("导出MP4文件失败");
                                                        }
                                                }
                                        }, command);
                                }
                        }.sendEmptyMessage(0);
                }
        }

        @Override
        public void enableStatisticsCallback() {
                super.enableStatisticsCallback();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                                int time = newStatistics.getTime();
                                String value = "1";
                                if (mCallback != null) {
                                        // Reports a fixed progress of 1 whenever ffmpeg emits
                                        // statistics, and only if mCallback is set.
                                        mCallback.cmdProgress(Integer.parseInt(value));
                                }
                        }
                });
        }
}
