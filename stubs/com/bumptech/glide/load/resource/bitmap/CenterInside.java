/*
 * Stand-in for the image library's transformation that fits the whole image in the view, never enlarged.
 */
package com.bumptech.glide.load.resource.bitmap;

public class CenterInside extends BitmapTransformation {
    public CenterInside() {
        super(DownsampleStrategy.CENTER_INSIDE);
    }
}
