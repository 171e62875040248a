package com.welretix.texttospeech.bl.bgmusic;

/**
 * A piece of music on the phone: title, singer, file path (and its online address when it was
 * downloaded), length in milliseconds and size in bytes.
 */
public class Song {
    public int ID;
    public String name;
    public String singer;
    public String path;
    public String pathUrl;
    public int duration;
    public long size;
}
