/*
 * Mixes an added audio file into a video, or attaches it when the video has none. The constructor
 * probes the input, picks one of two FFmpeg command templates, registers a statistics listener and
 * posts to the main looper. That handler passes the command to the base class's pool-backed
 * executeAsync, and the return code and log go to the callback. Constructing the object starts the
 * job.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.arthenica.mobileffmpeg.StreamInformation;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * Add the audio file in the video and adjust the volume
 */
public class AddAudios extends BaseCMD {
    private float mSpeed;
    private String mInput;
    private String mOutput;
    /**
     * The video's own audio is scaled by the caller's volume string and the added file by 1.5.
     * amix with duration=first stops at the length of the video's audio, and the video stream is
     * copied without re-encoding. For audioVolum "0.5" the first label reads [0:a]volume=0.5[a1].
     */
    final String cmd = "-i %s -i %s -filter_complex [0:a]volume=%s[a1];[1:a]volume=1.5[a2];[a1][a2]amix=inputs=2:duration=first[aout] -map [aout] -c:v copy -map 0:v:0 %s";
    /**
     * Taken when the probe finds no audio stream, because the [0:a] label in the mix template
     * would have nothing to bind to. FFmpeg then selects the default streams itself, copying the
     * video and encoding the added audio to AAC.
     */
    final String cmdNoAudioStream = "-i %s -i %s -c:v copy -c:a aac -strict experimental %s";

    public AddAudios(String input, String audioVolum, String audioPath, String output, FfmpgeCMD.CMDCallback callback){
        mInput = input;
        mOutput = output;
        mCallback = callback;
        mMediaInfo = FFprobe.getMediaInformation(input);
        boolean hasAudioStreams = false;
        // One audio stream is enough to choose the mix template, so the loop stops at the first
        // match.
        for(StreamInformation s : mMediaInfo.getStreams()){
            if(s.getType().equals("audio")){
                hasAudioStreams = true;
                break;
            }
        }

        if(hasAudioStreams)
            command = String.format(cmd, input,audioPath,audioVolum,output);
        else command = String.format(cmdNoAudioStream, input,audioPath,output);

        enableStatisticsCallback();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (mCallback!=null)
                            mCallback.cmdResult(returnCode,output);
                    }
                },command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    private int totalDuration = 0;
    @Override
    public void enableStatisticsCallback() {
        super.enableStatisticsCallback();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                int time = newStatistics.getTime();
                if (mCallback!=null) {
                    mCallback.cmdProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
