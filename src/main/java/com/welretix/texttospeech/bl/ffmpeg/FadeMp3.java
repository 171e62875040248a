/*
 * Applies an audio fade-in and fade-out to a file with FFmpeg. The constructor builds the command
 * at once, then posts to a main-looper Handler that runs it through executeAsync. The result
 * callback sorts the return code into success, cancellation or failure. On success it may first
 * delete the input and rename a temporary output over it.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;
import com.welretix.texttospeech.bl.common.FileUtil;

public class FadeMp3 extends BaseCMD {

    private String mInput ;
    private String mOutput ;
    private int mFiTime =0;
    private int mFoTime =0;
    private int mFoStartTime =0;
    /**
     * Placeholders are the input path, the fade-in length, the fade-out start, the fade-out length
     * and the output path. For example, fiTime 2, foStartTime 10 and foTime 3 give
     * afade=in:st=0:d=2,afade=out:st=10:d=3, so the fade-out covers seconds 10 to 13.
     */
    String cmd = "-i \"%s\" " +
            "-vn " +
            "-filter: " +
            "afade=in:st=0:d=%d," +
            "afade=out:st=%d:d=%d," +
            "volume=1 %s";
    private int totalDuration = 0;

    public FadeMp3(String input , String output, int fiTime,int foStartTime, int foTime, FfmpgeCMD.CMDCallback callback){
        this.mInput = input;
        this.mOutput = output;
        this.mFiTime = fiTime;
        this.mFoStartTime = foStartTime;
        this.mFoTime = foTime;
        this.mCallback = callback ;
        // without an output the result is written to a temp file and then replaces the input
        if(output ==null ){
            this.mOutput = FileUtil.getPath(input)  + "fifo.mp3";
            this.isRename = true ;
        }

        // The format order must match the template: input, then fade-in length, fade-out start and
        // fade-out length, then output.
        command = String.format(cmd, this.mInput,this.mFiTime,this.mFoStartTime,this.mFoTime, this.mOutput);
        new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new SingleExecuteCallback() {
                    @Override
                    public void apply(int code, String msg) {
                        // Zero is treated as success here, the same value as FfmpgeCMD.SUCCESS.
                        if(code == 0) {
                            if(mCallback!=null) {
                                // The input is replaced only when a callback is set, because this
                                // step sits inside the mCallback null check.
                                if(FadeMp3.this.isRename ) {
                                    FileUtil.delAllFile(mInput );
                                    FileUtil.renameFile(mOutput, mInput);
                                }
                                mCallback.cmdResult(code, "已完成！");
                            }
                        }else if(code == Config.RETURN_CODE_CANCEL){
                            if(mCallback!=null) {
                                mCallback.cmdResult(code, "已完成！");
                            }
                        } else {
                            if(mCallback!=null) {
                                // Any other code is reported as a failure message that contains
                                // the code itself.
                                mCallback.cmdResult(code, "执行失败，失败码：" + code);
                            }
                        }

                    }
                },command);
            }
        }.sendEmptyMessage(0);
    }
}
