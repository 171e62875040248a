/*
 * Trims one audio file to a time window with ffmpeg's atrim filter, optionally scaling its volume,
 * and writes the result to the output path, overwriting any existing file. Either constructor
 * converts the millisecond bounds to seconds and formats the command. It then installs an empty
 * statistics listener and posts a message to a main-looper Handler. That handler runs executeAsync
 * and passes the return code and output to the CMDCallback. Only the final result is reported, not
 * progress.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

public class CutAudio extends BaseCMD {
        /**
         * Both paths are quoted; -y overwrites.
         */
        String cmd = "-i \"%s\" -af atrim=%s:%s,volume=%s \"%s\" -y";
        private int totalDuration = 0;

        /**
         * 以毫秒为单位
         *
         * @param input
         * @param output
         * @param start
         * @param end
         * @param callBack
         */
        public CutAudio(String input, String output, int start, int end,
                        FfmpgeCMD.CMDCallback callBack) {
                this.mInput = input;
                this.mOutput = output;
                mCallback = callBack;
                mMediaInfo = FFprobe.getMediaInformation(input);
                // Millisecond bounds become seconds: start 1500 and end 4000 give atrim=1.5:4.0,
                // with volume fixed at 1.0.
                command = String.format(cmd, input, start / 1000.0, end / 1000.0, 1.0, mOutput);//单位是秒
                enableStatisticsCallback();
                new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                executeAsync(new SingleExecuteCallback() {
                                        @Override
                                        public void apply(int returnCode, String output) {
                                                // A null callback discards the result.
                                                if (mCallback != null) {
                                                        mCallback.cmdResult(returnCode, output);
                                                }
                                        }
                                }, command);
                        }
                }.sendEmptyMessage(0);
        }
        /**
         * Works like the other constructor, except that the volume string goes into the filter as
         * given, so "0.5" halves the level.
         */
        public CutAudio(String input,String volume, String output, int start, int end,
                        FfmpgeCMD.CMDCallback callBack) {
                this.mInput = input;
                this.mOutput = output;
                mCallback = callBack;
                mMediaInfo = FFprobe.getMediaInformation(input);
                command = String.format(cmd, input, start / 1000.0, end / 1000.0, volume, mOutput);//单位是秒
                enableStatisticsCallback();
                new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                executeAsync(new SingleExecuteCallback() {
                                        @Override
                                        public void apply(int returnCode, String output) {
                                                if (mCallback != null) {
                                                        mCallback.cmdResult(returnCode, output);
                                                }
                                        }
                                }, command);
                        }
                }.sendEmptyMessage(0);
        }

        @Override
        public void enableStatisticsCallback() {
                super.enableStatisticsCallback();
                // Config keeps a single statistics listener, so this empty one replaces whatever
                // another command installed, and no progress reaches mCallback.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                        }
                });
        }
}
