package com.welretix.texttospeech.bl.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads images into views through Glide, with the image to show while loading and on failure.
 */
public class GlideLoader {
    private final Context context;
    private int placeholder;
    private int error;

    private GlideLoader(Context context) {
        this.context = context;
    }

    public static GlideLoader init(Context context) {
        return new GlideLoader(context);
    }

    public GlideLoader applyDefault() {
        return this;
    }

    /** image is shown while loading and when loading fails. */
    public GlideLoader applyDefault(int image) {
        placeholder = image;
        error = image;
        return this;
    }

    /** For round avatars; the views they load into draw themselves round. */
    public GlideLoader applyCircleCropDefault(int placeholder, int error) {
        this.placeholder = placeholder;
        this.error = error;
        return this;
    }

    public RequestBuilder load(String url) {
        RequestBuilder builder = Glide.with(context).load(url);
        if (placeholder != 0) {
            builder.placeholder(placeholder);
        }
        if (error != 0) {
            builder.error(error);
        }
        return builder;
    }
}
