package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The background music the user owns, as the server sends it (command 1019) and the cache file
 * usermusic.data keeps it: the status ("0" = success) and the pieces of music.
 */
public class UserMusicItems {
    public String status;
    public List<BgMusicItem> items;
}
