package com.bumptech.glide;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Glide (not served): loads an image into an ImageView. Web addresses are fetched
 * with HttpURLConnection on a background thread, file paths read directly; both are decoded with
 * BitmapFactory and set on the main thread.
 */
public class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public static Glide with(Fragment fragment) {
        return new Glide(fragment.requireContext());
    }

    /** An http(s) address or a file path (optionally "file://"). */
    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model);
    }
}
