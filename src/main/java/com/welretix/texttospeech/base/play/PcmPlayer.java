/*
 * Plays a raw 16-bit mono PCM file at 16000 Hz through a streaming AudioTrack on a worker thread,
 * and reports start, finish, stop and error to an OnPlayerListener. play() spawns the thread,
 * which reads the file in chunks of the track's minimum buffer size and writes each one until a
 * short read or the isStop flag ends the loop. The volatile isStop and isPlaying flags link the
 * caller and the worker. A play() made while a file is playing sets isStop and reposts itself
 * after 500 ms through a main-looper Handler until the worker has cleared isPlaying.
 */
package com.welretix.texttospeech.base.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PcmPlayer {

    private static final String TAG = "PcmPlayer";
    private static final int MSG_PLAY_RETRY = 1;

    private int sampleRate = 16000;
    private int streamType = AudioManager.STREAM_MUSIC;
    private int channel = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mode = AudioTrack.MODE_STREAM;

    private AudioTrack player;
    private String path;
    private OnPlayerListener listener;
    /**
     * Set by stop(), destory() and a play() that finds a run going; the worker reads it after each
     * chunk.
     */
    private volatile boolean isStop = false;
    /**
     * Set by play() and cleared by the worker when it ends, either on failing to open the file or
     * after releasing the track.
     */
    private volatile boolean isPlaying = false;

    public PcmPlayer(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        // Stored before the busy check so the retry and the worker use the latest path; a later
        // play() during the wait replaces it.
        this.path = path;
        if(isPlaying){
            isStop = true;
            // Each busy call queues another delayed retry; removeMessages below clears any left
            // over once one gets through.
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_RETRY,500);
            return;
        }
        mHandler.removeMessages(MSG_PLAY_RETRY);
        // Set before the worker starts, so a second play() at once takes the retry path above.
        isPlaying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataInputStream is;
                try {
                    is = new DataInputStream(new BufferedInputStream(new FileInputStream(PcmPlayer.this.path)));
                } catch(FileNotFoundException e) {
                    isPlaying = false;
                    if(listener != null){
                        listener.onPlayError(e.getMessage());
                    }
                    return;
                }
                // The chunk size equals the track's minimum buffer, so each write fills one
                // buffer.
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, audioFormat);
                player = new AudioTrack(streamType, sampleRate, channel, audioFormat, minBufferSize, mode);

                byte[] tempBuf = new byte[minBufferSize];
                try {
                    // If play() fails on the new track, that track is released and a fresh one is
                    // tried once.
                    player.play();
                } catch(IllegalStateException e) {
                    if(player != null) {
                        try {
                            player.stop();
                            player.release();
                        } catch(IllegalStateException ex) {
                            /* Do nothing */
                        }
                    }
                    player = new AudioTrack(streamType, sampleRate, channel, audioFormat, minBufferSize, mode);
                    player.play();
                }

                if(listener != null){
                    listener.onPlayStart();
                }
                // Reset after onPlayStart so a stop request left by an earlier run or by a busy
                // play() does not end this one.
                isStop = false;
                while(true) {
                    // 一次性读取的数据存入buffer数组
                    int i = 0;
                    try {
                        // 将is中的数据存入到buffer缓冲区中，i为实际从is流中读到数据的数量
                        while(is.available() > 0 && i < tempBuf.length) {
                            tempBuf[i] = is.readByte();
                            i++;
                        }
                    } catch(IOException e) {
                        if(listener != null){
                            listener.onPlayError(e.getMessage());
                        }
                    }
                    // 将数据输入播放器
                    player.write(tempBuf, 0, i);
                    // 当读取的数据数量少于缓冲区的大小,表示所有的数据已到buffer的末尾,停止播放
                    if(i != tempBuf.length || isStop) {
                        break;
                    }
                }
                try {
                    is.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    // isStop picks the callback: a stopped run reports onPlayStop, and a file read
                    // to its end reports onPlayFinish.
                    if(isStop){
                        listener.onPlayStop();
                    }else {
                        listener.onPlayFinish();
                    }
                }
                player.stop();
                player.release();
                // Cleared last, so a pending retry only starts a new worker after this track is
                // released.
                isPlaying = false;
            }
        }).start();
    }

    /**
     * Only raises the flag; the worker sees it after its current chunk, then reports onPlayStop
     * and releases the track.
     */
    public void stop() {
        isStop = true;
    }

    /**
     * Stops a playing file and drops the listener. The worker thread stops and releases its own
     * track once it sees the stop.
     */
    public void destory() {
        isStop = true;
        listener = null;
    }

    public interface OnPlayerListener {
        void onPlayStart();

        void onPlayFinish();

        void onPlayError(String msg);

        void onPlayStop();
    }

    /**
     * 分发消息
     */
    private Handler mHandler = new Handler(Looper.getMainLooper() ){
        // Runs on the main thread; a retry calls play() with the path field, which holds the most
        // recent request.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PLAY_RETRY:
                    play(path);
                    break;
            }
        }
    };
}
