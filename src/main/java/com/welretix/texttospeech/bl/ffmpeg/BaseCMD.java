package com.welretix.texttospeech.bl.ffmpeg;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.util.AsyncSingleFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.util.SingleExecuteCallback;

/**
 * FFmpeg Base Command
 */
public class BaseCMD {

    public final static boolean DEBUG = true;

    protected String[] args;
    protected String command = "";
    protected String mInput, mOutput;
    protected MediaInformation mMediaInfo = null;
    protected boolean isRename = false;
    protected FfmpgeCMD.CMDCallback mCallback;
    /**
     * Cancels through the library's static FFmpeg API, not through a handle owned by this object.
     */
    public void stop(){
        FFmpeg.cancel();
    }

    public void executeAsync(SingleExecuteCallback callback, String command){
        // Commands run on the shared AsyncTask pool, so several may run at once.
        new AsyncSingleFFmpegExecuteTask(command,callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Subclasses call this first so that statistics from an earlier run are cleared before their
     * own callback is registered.
     */
    public void enableStatisticsCallback() {
        Config.resetStatistics();
    }

    /**
     * Runs command: at once on this thread when there is no callback, else from the main looper's
     * next turn on the pool, with its result going to the callback.
     */
    protected void start(final SingleExecuteCallback callback) {
        if (callback == null) {
            FFmpeg.execute(command);
            return;
        }
        enableStatisticsCallback();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAsync(callback, command);
            }
        });
    }

}
