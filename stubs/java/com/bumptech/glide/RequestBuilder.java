/*
 * Loads one image: into shows the placeholder at once, decode runs on a shared two-thread pool,
 * and the bitmap or the error image is posted back to the main thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Part of the Glide stand-in (not served): one image request, with the picture shown while it
 * loads and the one shown when it fails.
 */
public class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Context context;
    private final String model;
    private DiskCacheStrategy diskCacheStrategy;
    private int placeholderId;
    private int errorId;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /**
     * Unlike Glide, this does not cancel an earlier request into the same view, so a slower
     * earlier load can overwrite a later one, and it decodes the full-size image rather than
     * scaling it to the view.
     */
    public void into(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else if (errorId != 0) {
                            view.setImageResource(errorId);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode() {
        if (model == null || model.isEmpty()) {
            return null;
        }
        if (!model.startsWith("http://") && !model.startsWith("https://")) {
            return BitmapFactory.decodeFile(model.startsWith("file://") ? model.substring(7) : model);
        }
        File cached = diskCacheStrategy == DiskCacheStrategy.ALL ? new File(context.getCacheDir(), "glide/" + new MD5FileNameGenerator().generate(model)) : null;
        if (cached != null && cached.isFile()) {
            return BitmapFactory.decodeFile(cached.getPath());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            byte[] bytes;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                connection.disconnect();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && cached != null) {
                cached.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(cached)) {
                    out.write(bytes);
                }
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
