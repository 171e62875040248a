package com.welretix.texttospeech.common.dialogs;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;


/**
 * Loads a picture (a web address or a file) into an ImageView through Glide, showing the
 * placeholder while it loads and when it fails.
 */
public class ImageLoader {
    private final Context context;
    private int placeholderId;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public ImageLoader setPlaceholder(int resourceId) {
        return placeholder(resourceId);
    }

    /** Pictures are always decoded to a bitmap. */
    public ImageLoader asBitmap() {
        return this;
    }

    public RequestBuilder load(String url) {
        return Glide.with(context).load(url).placeholder(placeholderId).error(placeholderId);
    }
}
