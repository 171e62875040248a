package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's StreamInformation (not served): one stream of a probed file. */
public class StreamInformation {
    private final String type;
    private final Long width;
    private final Long height;

    StreamInformation(String type, Long width, Long height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /** "audio", "video", ... */
    public String getType() {
        return type;
    }

    /** Picture width in pixels; null for a stream without pictures. */
    public Long getWidth() {
        return width;
    }

    public Long getHeight() {
        return height;
    }
}
