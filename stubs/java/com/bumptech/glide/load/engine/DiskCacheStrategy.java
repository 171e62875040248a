package com.bumptech.glide.load.engine;

/**
 * Stand-in for Glide's DiskCacheStrategy (not served): ALL keeps each downloaded image in the
 * app's cache folder and loads it from there next time.
 */
public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
