/*
 * Mixes a base audio track with a list of clips. Each clip is placed on the timeline right after
 * the previous ones by delaying it with adelay, and amix then combines everything into one output
 * file. The constructor only stores its arguments and posts MSG_MERGE_AUDIO to a main-looper
 * Handler. The merge branch builds the filter graph from the clip durations, runs it through
 * executeAsync and passes the return code to the CMDCallback. The MSG_CUT_AUDIO branch handles one
 * clip per message, each finished run posting the next, and hands over to the merge branch after
 * the last clip.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class ConcatAudios extends BaseCMD {
        /**
         * The fields are the input index, the left and right channel delays, and the output label
         * number; adelay reads the delays as milliseconds.
         */
        String startTimeFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
        /**
         * The fields are the source, the trim start and end, and the volume, followed by a
         * directory prefix and an index that together form the cut file name.
         */
        String cutCommand = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
        private int totalDuration = 0;
        private List<String> cutAudios;
        private List<Mp3Info> mAudioDatas;
        private String mBaseAudio;
        private String mOutput;
        private float mSpeed;
        private String mInput;
        private int index = 0;
        private String mParentPath;

        public ConcatAudios(String baseAudio, List<Mp3Info> audios, String parentPath,
                            String output, FfmpgeCMD.CMDCallback callBack) {
                mAudioDatas = audios;
                mOutput = output;
                mCallback = callBack;
                mParentPath = parentPath;
                mBaseAudio = baseAudio;
                index = 0;
                cutAudios = new ArrayList<>();
                // handler and the message constants are initialised before the constructor body
                // runs, so the handler already exists when this message is posted.
                handler.sendEmptyMessage(MSG_MERGE_AUDIO);
        }

        private final int MSG_CUT_AUDIO = 1;
        private final int MSG_MERGE_AUDIO = 2;
        final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                                case MSG_CUT_AUDIO:
                                        Mp3Info audio = mAudioDatas.get(index);
                                        // Writes clip number index to mParentPath + "cut" + index
                                        // + ".mp3". The prefix is used as is, so it needs its own
                                        // trailing separator.
                                        command = String.format(cutCommand, audio.getUrl(), 0, 0, "1.0", mParentPath, index);
                                        executeAsync(new SingleExecuteCallback() {
                                                @Override
                                                public void apply(int returnCode, String output) {
                                                        if (mCallback != null) {
                                                                // Inserting at position index keeps cutAudios in
                                                                // clip order. The chain only advances when mCallback
                                                                // is set.
                                                                cutAudios.add(index, mParentPath + "cut" + index + ".mp3");
                                                                index++;
                                                                // After the last clip, index equals the list size
                                                                // and the merge step runs.
                                                                if (index > mAudioDatas.size() - 1) {
                                                                        handler.sendEmptyMessage(MSG_MERGE_AUDIO);
                                                                } else {
                                                                        handler.sendEmptyMessage(MSG_CUT_AUDIO);
                                                                }
                                                        }
                                                }
                                        }, command);
                                        break;
                                case MSG_MERGE_AUDIO:
                                        String audioList = "-i " + mBaseAudio;
                                        String audioFilter = "";
                                        String audioPin = "[0]";

                                        // Input 0 is the base track, so clip labels start at 1.
                                        // audioEnd is the running sum of the durations of earlier
                                        // clips.
                                        int audioStart = 1;
                                        int audioEnd = 0;
                                        for (Mp3Info a : mAudioDatas) {
                                                // Add audio path
                                                audioList = audioList + " -i \"" + a.getUrl() + "\"";
                                                // adelay
                                                audioFilter += String.format(startTimeFormat, audioStart, audioEnd, audioEnd, audioStart);
                                                // pin
                                                audioPin += "[a" + audioStart + "]";
                                                audioStart++;
                                                // With durations 3000 and 2000 the filters read
                                                // [1]adelay=0|0 and [2]adelay=3000|3000, so the
                                                // second clip starts as the first ends.
                                                audioEnd += a.getDuration();
                                        }
                                        // audioStart ends one past the last clip, which equals the
                                        // input count including the base. For two clips, amix=3
                                        // sets amix's first option, inputs, to 3, fed by
                                        // [0][a1][a2].
                                        command = audioList + " -filter_complex " + audioFilter + audioPin + "amix=" + audioStart + " " + mOutput;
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
                Config.enableStatisticsCallback(new StatisticsCallback() {
                        @Override
                        public void apply(Statistics newStatistics) {
                                int time = newStatistics.getTime();
                                String value = "1";
                                if (mCallback != null) {
                                        // Reports a constant progress of 1 on each statistics
                                        // update when mCallback is set.
                                        mCallback.cmdProgress(Integer.parseInt(value));
                                }
                        }
                });
        }
}
