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

    public Mp3Info(String url, String title, String artist, String fileName, String createTime, int duration) {
        this.url = url;
        this.title = title;
        this.artist = artist;
        this.fileName = fileName;
        this.createTime = createTime;
        this.duration = duration;
    }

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
