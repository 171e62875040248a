/*
 * Mixes two audio files into one MP3. The first input is looped, trimmed and scaled by volume1,
 * the second is delayed and scaled by volume2, and amix merges them. With a null listener the
 * command runs synchronously on the calling thread; otherwise it runs asynchronously from the main
 * thread, with progress and completion passed to the listener.
 */
package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioLoopMixer extends BaseFfmpegTask {

    public AudioLoopMixer(String inputPath1, String inputPath2, String duration, String volume1, String volume2, String outputPath, AudioConverter.ConvertListener listener) {
        // aloop=loop=-1 repeats the first input without end, so the atrim step that follows is
        // what bounds it. adelay=1.0|1.0 delays each of two channels by 1 ms.
        // amix=2:duration=longest makes the output as long as the longer of its two inputs.
        // libmp3lame with -q:a 2 encodes the result as variable-bitrate MP3.
        command = " -i " + " \"" + inputPath1 + "\" -vn -i \""+inputPath2+"\" "
                       +"-vn -y " + " -filter_complex [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim="+duration+",volume="+volume1+":eval=frame[acut];[1]adelay=1.0|1.0,volume="+volume2+"[del1];[acut][del1]amix=2:duration=longest "
                + " -c:a " + "libmp3lame -q:a 2" + " \"" + outputPath + "\"";
        this.listener = listener;
        if(listener == null){ //同步执行 请在线程中调用
            // This path skips execute(), so no statistics callback is registered; with a null
            // listener there is nothing to report progress to.
            com.arthenica.mobileffmpeg.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2.婡锉窦(command);
        }else{ //异步执行
            execute();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                        @Override
                        public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                            if(AudioLoopMixer.this.listener != null){
                                AudioLoopMixer.this.listener.onComplete(returnCode, output);
                            }
                        }
                    }, command);
                }
            }.sendEmptyMessage(0);
        }
    }

    @Override
    public void execute() {
        super.execute();
        Config.噗趱敼損哳(new com.arthenica.mobileffmpeg.u92d2u65eeu528bu81ebu766du5664u5649u4f9bu7170() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(com.arthenica.mobileffmpeg.u8640u8b77u80a5u7bb4u60bd newStatistics) {
                if(listener != null){
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }

}
