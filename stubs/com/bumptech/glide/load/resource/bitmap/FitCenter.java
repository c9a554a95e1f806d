/*
 * Stand-in for the image library's transformation that fits the whole image in the view.
 */
package com.bumptech.glide.load.resource.bitmap;

public class FitCenter extends BitmapTransformation {
    public FitCenter() {
        super(DownsampleStrategy.FIT_CENTER);
    }
}
