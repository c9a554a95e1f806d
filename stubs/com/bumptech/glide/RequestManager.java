/*
 * Stand-in for the image library's request manager: the library and the context that requests
 * are made for, and the clearing of a view.
 */
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public final class RequestManager {
    public final Glide glide;
    public final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    /** Cancels the view's pending load, whose URL the view holds as its tag, and empties it. */
    public void clear(ImageView view) {
        view.setTag(null);
        view.setImageDrawable(null);
    }
}
