/*
 * Decodes an audio file into raw PCM at outputPath, overwriting any existing file, by running
 * FFmpeg asynchronously from the main thread. Progress signals go to the listener when it is
 * non-null. So do the final return code and output text.
 */
package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class PcmConverter extends BaseFfmpegTask {
    private String sourcePath;
    private String targetPath;

    /**
     * 转换为pcm格式
     */
    public PcmConverter(String inputPath, String outputPath, AudioConverter.ConvertListener listener) {
        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.listener = listener;
        // The output is headerless signed 16-bit little-endian mono at 16 kHz, so readers must
        // already know the format. One second of audio takes 16000 × 2 = 32000 bytes.
        command = " -y -i " + "\"" + this.sourcePath + "\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 " + "\"" + this.targetPath + "\"";

        execute();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This runs from the main-thread handler, after the constructor has returned.
                executeAsync(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                        if (PcmConverter.this.listener != null) {
                            PcmConverter.this.listener.onComplete(returnCode, output);
                        }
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
                if (listener != null) {
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }

}
