package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * One audio work or music file offered to the tool screens: where it is, what it is called, who
 * made it, when, and how long it plays (milliseconds).
 */
public class Mp3Info {
    private String url;
    private String title;
    private String artist;
    private String fileName;
    private String createTime;
    private int duration;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }
}
