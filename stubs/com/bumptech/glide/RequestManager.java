/*
 * Stand-in for the image library's request manager: the library and the context that requests
 * are made for.
 */
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    public final Glide f;
    public final Context g;

    RequestManager(Glide glide, Context context) {
        this.f = glide;
        this.g = context;
    }
}
