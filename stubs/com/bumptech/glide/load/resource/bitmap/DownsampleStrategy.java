/*
 * Stand-in for the image library's scale strategies: how far an image is scaled for a target size.
 */
package com.bumptech.glide.load.resource.bitmap;

public enum DownsampleStrategy {
    CENTER_OUTSIDE, FIT_CENTER, CENTER_INSIDE;

    /** The factor that takes a width x height image to the target size. */
    public float scale(int width, int height, int targetWidth, int targetHeight) {
        float wide = (float) targetWidth / width;
        float high = (float) targetHeight / height;
        switch (this) {
            case CENTER_OUTSIDE:
                return Math.max(wide, high);
            case FIT_CENTER:
                return Math.min(wide, high);
            default:
                return Math.min(1f, Math.min(wide, high));
        }
    }
}
