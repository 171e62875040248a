/*
 * Mixes a base audio with a sequence of clips in one ffmpeg run. Each AudioInfo not of type 2
 * becomes an extra input, delayed by the summed durations of all earlier entries. Type 2 entries
 * only advance that timeline. The constructor posts MSG_MERGE_AUDIO, and the handler builds the
 * command, runs it asynchronously and passes the return code to the callback.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.bizinterface.model.AudioInfo;

import java.util.ArrayList;
import java.util.List;

public class MergeAudios extends BaseCMD
{
    private String mParentPath;
    private List<String> cutAudios;
    private String mBaseAudio;
    private String mInput;
    private String mOutput;
    private float mSpeed;
    /**
     * adelay takes the same delay, in milliseconds, for the first two channels, so durations must
     * be in milliseconds.
     */
    String startTimeFormat = "[%d]adelay=%s|%s,volume=1.0[a%d];";
    String cutCommand = "-i %s -af atrim=%s:%s,volume=%s %scut%s.mp3 -y";
    private int totalDuration = 0;
    private List<AudioInfo> mAudioDatas;
    private int index;

    private final int MSG_CUT_AUDIO = 1;
    private final int MSG_MERGE_AUDIO = 2;

    public MergeAudios(String baseAudio, List<AudioInfo> list, String parentPath, String outputPath, FfmpgeCMD.CMDCallback callback) {
        super();
        this.mAudioDatas = list;
        mOutput = outputPath;
        mCallback = callback;
        mParentPath = parentPath;
        this.mBaseAudio = baseAudio;
        index = 0;
        cutAudios = new ArrayList<String>();
        // The handler field is initialised before this body runs, so the post is valid, and the
        // merge starts on the main looper.
        handler.sendEmptyMessage(MSG_MERGE_AUDIO);
    }
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MERGE_AUDIO:
                    command = "-i "+mBaseAudio;
                    String child = "";
                    String mCmd = "[0]";
                    int seq = 1;
                    int startPlay = 0;
                    // Example: durations 2000 (type 1), 1500 (type 2) and 3000 (type 1) give [1] a
                    // delay of 0 and [2] a delay of 3500, leaving seq at 3.
                    for (AudioInfo audioData : mAudioDatas) {
                        if (audioData.type == 2) {
                            startPlay += audioData.duration;
                            continue;
                        }
                        command += " -i \"" + audioData.bgmurl + "\"";
                        child += String.format(startTimeFormat, seq, startPlay, startPlay, seq);
                        mCmd += "[a"+seq+"]";
                        startPlay += audioData.duration;
                        seq++;
                    }
                    // seq ends as the clip count plus one for the base, matching the amix input
                    // count. With no mixable entries the command is just [0]amix=1.
                    mCmd += "amix=" + seq;
                    command += " -filter_complex "+ child + mCmd + " "+mOutput;
                    executeAsync(new SingleExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String arg1) {
                            if (mCallback != null) {
                                mCallback.cmdResult(returnCode,arg1);
                            }
                        }
                    },command);

                    break;
            }
        }
    };
    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics)
            {
                // The time is read but ignored; every update reports 1.
                int time = statistics.getTime();
                String j = "1";
                if (mCallback != null) {
                    mCallback.cmdProgress(Integer.parseInt(j));
                }
            }
        });
    }

}
