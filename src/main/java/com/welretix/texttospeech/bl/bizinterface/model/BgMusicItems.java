package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * One group of the background-music store: its title and its pieces of music.
 */
public class BgMusicItems {
    public String typename;
    public List<BgMusicItem> item;
}
