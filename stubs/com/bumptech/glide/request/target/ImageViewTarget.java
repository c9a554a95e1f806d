/*
 * Stand-in for the image library's view target: the ImageView that a loaded image is set on.
 */
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageViewTarget {
    public final ImageView view;

    protected ImageViewTarget(ImageView view) {
        this.view = view;
    }

    public abstract void setResource(Bitmap bitmap);
}
