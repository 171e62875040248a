package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's UMImage (not served): a picture to share, by its address. */
public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
