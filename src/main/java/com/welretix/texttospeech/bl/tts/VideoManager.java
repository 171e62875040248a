package com.welretix.texttospeech.bl.tts;

import android.widget.VideoView;

/**
 * Plays a chosen video in a screen's VideoView.
 */
public class VideoManager {
    private final VideoView videoView;

    public VideoManager(VideoView videoView) {
        this.videoView = videoView;
    }

    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.requestFocus();
        videoView.start();
    }
}
