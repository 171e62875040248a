package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * One piece of a merge: with type 1 a work (its title, anchor and background music at bgmurl),
 * with type 2 only a pause; duration is in milliseconds.
 */
public class AudioInfo {
    public int type;
    public String title;
    public String anchorname;
    public String bgmname;
    public String bgmurl;
    public int duration;
}
