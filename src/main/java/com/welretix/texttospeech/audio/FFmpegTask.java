/*
 * Turns an input path and an output path into an ffmpeg command, then posts a message to the main
 * looper whose handler executes that command and hands the return code and output to the listener.
 * The constructor calls run() before posting, so the Config call there happens first.
 */
package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

/**
 * 使用ffmpeg 转换
 */

public class FFmpegTask extends BaseFfmpegTask {

    /**
     * The input is quoted and the output inserted as is, e.g. "/a b.mp3" and "/c.wav" give: -i "/a
     * b.mp3" /c.wav
     */
    String commandTemplate = "-i \"%s\" %s";
    private String inputPath;
    private String outputPath;

    public FFmpegTask(String input, String output, AudioConverter.ConvertListener listener) {
        inputPath = input;
        outputPath = output;
        this.listener = listener;

        session = com.arthenica.mobileffmpeg.u5657u8db1u657cu640du54f3_2.溌錌婳儷藔堫滷鯺钠繰霐冔(inputPath);

        // The handler reads this field when the message is handled, so it must be set before
        // posting.
        command = String.format(commandTemplate, inputPath, outputPath);
        run();

        // 在主线程中执行转换命令，结果回调给监听器
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                FFmpegTask.this.execute(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                        // The listener is read at callback time; if it is null, the result is
                        // dropped.
                        AudioConverter.ConvertListener convertListener = FFmpegTask.this.listener;
                        if (convertListener != null) {
                            convertListener.onResult(returnCode, output);
                        }
                    }
                }, FFmpegTask.this.command);
            }
        };
        // The message content is ignored, and execution starts only after the constructor returns,
        // once the main looper reaches it.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void run() {
        super.run();
        // The callback passed here has an empty body, so its argument is ignored.
        Config.噗趱敼損哳(new com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd u8640u8b77u80a5u7bb4u60bd) {
            }
        });
    }

}
