/*
 * Stand-in for the image library's transformation that fills the view and cuts off the rest.
 */
package com.bumptech.glide.load.resource.bitmap;

public class CenterCrop extends BitmapTransformation {
    public CenterCrop() {
        super(DownsampleStrategy.CENTER_OUTSIDE);
    }
}
