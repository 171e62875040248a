package com.arthenica.mobileffmpeg.util;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Execution;

/**
 * Stand-in for mobile-ffmpeg's AsyncSingleFFmpegExecuteTask (not served): runs one command with
 * Debian's ffmpeg in the background and hands its return code and output to the callback on the
 * main thread.
 */
public class AsyncSingleFFmpegExecuteTask extends AsyncTask<Void, Void, Execution> {
    private final String command;
    private final SingleExecuteCallback callback;

    public AsyncSingleFFmpegExecuteTask(String command, SingleExecuteCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    protected Execution doInBackground(Void... voids) {
        return Execution.ffmpeg(command);
    }

    @Override
    protected void onPostExecute(Execution result) {
        if (callback != null) {
            callback.apply(result.returnCode, result.output);
        }
    }
}
