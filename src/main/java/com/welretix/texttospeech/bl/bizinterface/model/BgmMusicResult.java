package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.ArrayList;

/**
 * The online background-music store as the server sends it (command 1018), also kept in the
 * cache file onlinemusic.data: the status ("0" = success) and the music groups.
 */
public class BgmMusicResult {
    public String status;
    public ArrayList<BgMusicItems> items;
}
