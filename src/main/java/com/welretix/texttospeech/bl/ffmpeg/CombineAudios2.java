/*
 * Joins a list of audio files end to end into one MP3 with ffmpeg's concat filter and libmp3lame
 * at quality 2. It works like the '|'-string variant but takes an ArrayList and leaves -y out of
 * the command. Each list entry becomes an -i input appended to the inherited command string. A
 * null listener makes the call block in FFmpeg.execute; otherwise a main-looper Handler starts
 * executeAsync, and the return code picks onSuccess for 0 or onFailed for anything else.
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

import java.util.ArrayList;

public class CombineAudios2 extends BaseCMD {
        public CombineAudios2(ArrayList<String> input, String output,BizCallBackListener callBack) {
                int size = 0;
                for (int i = 0; i < input.size(); i++) {
                        size++;
                        // Input order is concat order, and paths are appended without quotes.
                        command = command + " -i " + input.get(i);
                }
                // With three list entries this gives concat=n=3:v=0:a=1, which merges them into
                // the single [out] audio stream.
                command = command + " -filter_complex [0:0]concat=n=" + size + ":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 " + output;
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
                                        // Each statistics update reports a constant progress of 1
                                        // to mCallback, if it is set.
                                        mCallback.cmdProgress(Integer.parseInt(value));
                                }
                        }
                });
        }
}
