/*
 * Stand-in for the image library's request: downloads a URL on the library's worker threads,
 * decodes it, and sets it on the target's view on the main thread, transformed to the view's
 * size.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class RequestBuilder extends BaseRequestOptions {
    public final Glide glide;
    /** The class the image is handed to the target as. */
    public final Class transcodeClass;
    public String url;

    public RequestBuilder(Glide glide, RequestManager manager, Class transcodeClass, Context context) {
        this.glide = glide;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Loads the URL into the target's view. The view remembers the URL as its tag, so a view
     * rebound to another URL meanwhile does not get this image.
     */
    public void into(ImageViewTarget target, BaseRequestOptions options) {
        ImageView view = target.view;
        String url = this.url;
        view.setTag(url);
        int width = view.getWidth();
        int height = view.getHeight();
        Handler main = new Handler(Looper.getMainLooper());
        glide.executor.execute(() -> {
            try {
                Bitmap bitmap = decode(url, options.strategy, width, height);
                main.post(() -> {
                    if (!url.equals(view.getTag())) return;
                    boolean sized = view.getWidth() > 0 && view.getHeight() > 0;
                    target.setResource(options.transformation == null || !sized ? bitmap
                            : options.transformation.apply(bitmap, view.getWidth(), view.getHeight()));
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /** Decodes the image, sampled down by powers of two while the strategy still covers the size. */
    static Bitmap decode(String url, DownsampleStrategy strategy, int width, int height) throws IOException {
        byte[] data;
        try (InputStream in = new URL(url).openStream()) {
            data = in.readAllBytes();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        if (width > 0 && height > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
            float scale = strategy.scale(opts.outWidth, opts.outHeight, width, height);
            while (scale * opts.inSampleSize * 2 <= 1) opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) throw new IOException("Cannot decode " + url);
        return bitmap;
    }
}
