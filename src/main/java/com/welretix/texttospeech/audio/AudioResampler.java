/*
 * Runs FFmpeg commands asynchronously from the main thread. One constructor resamples the input to
 * stereo 44.1 kHz at outputPath; the other passes only the input path. Neither constructor assigns
 * listener, and both completion callbacks are empty, so the caller gets no completion result from
 * this class.
 */
package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioResampler extends BaseFfmpegTask {

    /**
     * 用于格式转换 采样率
     * @param inputPath
     */
    public AudioResampler(String inputPath, String outputPath) {
        // -ac 2 sets two channels and -ar 44100 sets 44100 samples per second; FFmpeg picks the
        // output format from the extension of outputPath.
        command = " -i \"" + inputPath + "\" -ac 2 -ar 44100 \"" + outputPath +"\"";

        // Runs before the message is posted, so the statistics callback is in place before
        // executeAsync starts the command.
        execute();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void execute() {
        super.execute();
        Config.噗趱敼損哳(new com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd newStatistics) {
                newStatistics.棞佹掰檅嬚挋戸澀景鑯琿();
                // listener is checked here because neither constructor in this class assigns it.
                if(listener != null){
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }

    /**
     * 格式转换
     * @param inputPath
     */
    public AudioResampler(String inputPath) {
        // The command names an input and no output file.
        command = " -i \"" + inputPath + "\"";

        execute();
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }
}
