/*
 * Removes part of a video by stream copy, either keeping only the span from startTime to endTime
 * or keeping everything outside it. The constructor first clears the output, the list file and any
 * temporary parts, then posts the first message to a main-looper Handler. Type 1 is a single
 * -ss/-to cut into the output. Any other type runs a chain: cutting the head to start.mp4 posts
 * the tail cut to end.mp4, which writes a concat list file and posts the merge into the output. A
 * failing step reports its return code to the CMDCallback and stops the chain.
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
import com.welretix.texttospeech.bl.common.FileUtil;

public class CutVideos extends BaseCMD {
        /***
         * 视频裁剪方式，可保留开头，结尾部分，或者中间部分
         */
        public static final int CUT_FROM_SIDE = 0;//保留开头和结尾
        public static final int CUT_FROM_CENTER = 1;//截取中间
        /**
         * -ss and -to take seconds; -c copy avoids re-encoding, and -y overwrites the output.
         */
        final String cmdCut = "-i %s -ss %s -to %s -c copy %s -y";
        /**
         * The expected work on a millisecond scale, used as the divisor for the progress values in
         * the two-sided path.
         */
        private float totalDuration = 1000;
        private String mInput = "";
        private String mOutput = "";
        ;
        /**
         * The start and end of the span in seconds, as passed to -ss and -to.
         */
        private float mStartTime = 0;
        private float mEndTime = 1;
        /**
         * 裁剪方向，保留左右两侧，还是仅仅保留中间
         */
        private int mType = 1;

        public CutVideos(String input, String output, int type, float startTime, float endTime,
                         FfmpgeCMD.CMDCallback callBack) {
                this.mInput = input;
                this.mOutput = output;
                this.mType = type;
                this.mStartTime = startTime;
                this.mEndTime = endTime;
                mCallback = callBack;
                mMediaInfo = FFprobe.getMediaInformation(input);
                this.mInput = input;
                if (FileUtil.isExist(mOutput)) {
                        FileUtil.delFile(mOutput);
                }
                // file and outputFilePath are field initialisers declared further down, but they
                // run before the constructor body, so they are already set here.
                if (FileUtil.isExist(file)) {
                        FileUtil.delFile(file);
                }
                if (FileUtil.isExist(outputFilePath + "start.mp4")) {
                        FileUtil.delFile(outputFilePath + "start.mp4");
                }
                if (FileUtil.isExist(outputFilePath + "end.mp4")) {
                        FileUtil.delFile(outputFilePath + "end.mp4");
                }
                // Only 1, CUT_FROM_CENTER, keeps the middle; 0 and every other value take the
                // two-sided path.
                if (1 == mType) {
                        handler.sendEmptyMessage(MSG_CENTER_VIDEO);
                } else {
                        handler.sendEmptyMessage(MSG_SITE_VIDEO_START);
                }

                enableStatisticsCallback();
        }

        float status = 0;
        private final static int MSG_CENTER_VIDEO = 0;
        private final static int MSG_MERGE_VIDEO = 1;
        private final static int MSG_SITE_VIDEO_START = 2;
        private final static int MSG_SITE_VIDEO_END = 3;

        int progressStep = 1;
        /**
         * The concat demuxer list, written before the merge, names start.mp4 and then end.mp4.
         */
        String file = "/storage/emulated/0/peiying/tmp/cut.txt";
        /**
         * The file holds one concat demuxer entry per part, in the order the parts are appended.
         */
        String text = "file '%s'\n";
        String content = "";
        final String cmdConcat = "-f concat -safe 0 -i %s -c copy %s";
        /**
         * The directory prefix, with a trailing slash, for the temporary start.mp4 and end.mp4
         * parts.
         */
        private String outputFilePath = "/storage/emulated/0/peiying/tmp/";

        final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                                case MSG_CENTER_VIDEO:
                                        command = String.format(cmdCut,
                                                mInput, mStartTime
                                                , mEndTime,
                                                mOutput);
                                        // The span length on a millisecond scale: 5 to 12 seconds
                                        // gives 7000.
                                        totalDuration = (mEndTime - mStartTime) * 1000;
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        if (mCallback != null) {
                                                                mCallback.cmdResult(returnCode, output);
                                                        }
                                                }
                                        }, command);
                                        break;
                                case MSG_SITE_VIDEO_START:
                                        // Four fifths of the kept length, on the scale of
                                        // startTime * 1000, using the probed duration: start 10,
                                        // end 20 and a duration of 60000 give (10000 + 60000 -
                                        // 20000) * 4 / 5 = 40000.
                                        totalDuration = (mStartTime * 1000 + mMediaInfo.getDuration().intValue() - mEndTime * 1000) * 4 / 5;
                                        command = String.format(cmdCut,
                                                mInput, 0, mStartTime, outputFilePath + "start.mp4");
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        if (returnCode == 0) {
                                                                // The head part is listed first so the concat keeps
                                                                // it ahead of the tail.
                                                                content = content + String.format(text, outputFilePath + "start.mp4");
                                                                handler.sendEmptyMessage(MSG_SITE_VIDEO_END);
                                                        } else {
                                                                if (mCallback != null) {
                                                                        mCallback.cmdResult(returnCode, output);
                                                                }
                                                        }
                                                }
                                        }, command);
                                        if (mCallback != null) {
                                                // This is sent as soon as the cut is launched, not
                                                // when it ends; with the numbers above, 10 * 50000 /
                                                // 40000 truncates to 12.
                                                mCallback.cmdProgress((int) (mStartTime * 50000 / totalDuration));
                                        }
                                        break;
                                case MSG_SITE_VIDEO_END:
                                        command = String.format(cmdCut,
                                                mInput, mEndTime, Integer.MAX_VALUE, outputFilePath + "end.mp4");
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        if (returnCode == 0) {
                                                          content = content + String.format(text, outputFilePath + "end.mp4");
                                                                // The list must be on disk before MSG_MERGE_VIDEO
                                                                // starts the concat that reads it.
                                                                FileUtil.saveFile(file, content, false);
                                                                handler.sendEmptyMessage(MSG_MERGE_VIDEO);
                                                        } else {
                                                                if (mCallback != null) {
                                                                        mCallback.cmdResult(returnCode, output);
                                                                }
                                                        }
                                                }
                                        }, command);
                                        if (mCallback != null) {
                                                // This is double the earlier step: 10 * 100000 /
                                                // 40000 gives 25 for the same example.
                                                mCallback.cmdProgress((int) (mStartTime * 100000 / totalDuration));
                                        }
                                        break;
                                case MSG_MERGE_VIDEO:
                                        // -safe 0 lets the concat demuxer accept the absolute
                                        // paths in the list file.
                                        command = String.format("-f concat -safe 0 -i %s -c copy %s", file, mOutput);
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        if (mCallback != null) {
                                                                mCallback.cmdResult(returnCode, output);
                                                        }
                                                }
                                        }, command);
                                        break;
                        }
                }
        };


        @Override
        public void enableStatisticsCallback() {
                super.enableStatisticsCallback();
                // This listener is empty, so progress comes only from the two fixed cmdProgress
                // calls in the two-sided path.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                        }
                });
        }
}
