package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * One piece of background music as the server lists it: id, name, where to download it, its size
 * in MB, its price in coins (score, "0" = free) and the file's md5. The store turns it into a
 * download task when the user downloads it.
 */
public class BgMusicItem {
    public String id;
    public String name;
    public String url;
    public String size;
    public String score;
    public String md5;
}
