/*
 * Writes an AIGC metadata tag into a media file by building an FFmpeg command that copies the
 * streams unchanged into the output, then runs it asynchronously and passes the return code and
 * output text to the listener. When the caller gives no AIGC value, a JSON-like label is built
 * from a newly generated ID and the account's reserve code. execute() runs first, so its
 * statistics callback is registered on Config before the command starts.
 */
package com.welretix.texttospeech.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.common.account.AccountManager;

import toolkit.core.util.AudioFormats;
import toolkit.common.util.NameGenerator;

public class AigcMetadataWriter extends BaseFfmpegTask {

    /**
     * 用于AIGC元数据写入
     * @param inputPath 媒体文件
     * @param outputPath 输出媒体文件
     * @param aigc aigc
     * @param listener 回调
     */
    public AigcMetadataWriter(String inputPath, String outputPath, String aigc, AudioConverter.ConvertListener listener) {
        this.listener = listener;
        // A blank aigc selects the built label; any other value is inserted verbatim between
        // single quotes.
        if(AudioFormats.FormatChecker.isBlank(aigc)){
            aigc = NameGenerator.generateId();
            String accReCode = AccountManager.getAccount(MyApplication.getInstance()).reserveCode;
            // Uses a fixed code when the account has no reserve code.
            String reCode = AudioFormats.FormatChecker.isBlank(accReCode)  ? "13614097" : accReCode;
            // ProduceID and ReserveCode1 are inserted without quotes, so they appear as bare
            // values in the label text; -codec copy avoids re-encoding and -y overwrites an
            // existing output file.
            command = " -i " + "\"" + inputPath + "\"" + " -metadata " +" 'AIGC=" + "{\"Label\":\"1\",\"ContentProducer\":\"001191000000EXAMPLE00000000\",\"ProduceID\":"+aigc+",\"ReserveCode1\":"+reCode+",\"ContentPropagator\":\"0091000000EXAMPLE00000000\",\"PropagateID\":\"YOUR_PROPAGATE_ID\",\"ReserveCode2\":yyhczs}" +"' -movflags use_metadata_tags" + " -codec copy -y " + "\"" + outputPath + "\"";
        }else{
            command = " -i " + "\"" + inputPath + "\"" + " -metadata " +"'AIGC=" + aigc +"' -movflags use_metadata_tags" + " -codec copy -y " + "\"" + outputPath + "\"";
        }

        execute();
        // The empty message is handled later on the main thread, so the constructor returns before
        // executeAsync starts the command.
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.u7bd9u7aa7u6803u84dfu8d44.u5657u8db1u657cu640du54f3_2() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int returnCode, String output) {
                        if(AigcMetadataWriter.this.listener != null){
                            AigcMetadataWriter.this.listener.onComplete(returnCode, output);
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
                if(listener != null){
                    // Progress is always reported as 1, not as a percentage.
                    listener.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
