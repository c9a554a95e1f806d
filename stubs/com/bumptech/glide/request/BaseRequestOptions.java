/*
 * Stand-in for the image library's request options: the scale strategy an image is decoded with
 * and the transform it is drawn with.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class BaseRequestOptions implements Cloneable {
    /** The flag that transform() sets. */
    public static final int TRANSFORMATION = 2048;

    public int flags;
    public boolean transformationAllowed;
    public boolean scaleOnly;
    public DownsampleStrategy strategy;
    public BitmapTransformation transformation;

    public static boolean isSet(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /** Every request starts decoded to cover its view, and may be transformed. */
    public BaseRequestOptions applyDefaults() {
        strategy = DownsampleStrategy.CENTER_OUTSIDE;
        transformationAllowed = true;
        return this;
    }

    /** This stand-in has no app-wide presets to add. */
    public BaseRequestOptions applyPresets() {
        return this;
    }

    public BaseRequestOptions transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        flags |= TRANSFORMATION;
        return this;
    }

    public BaseRequestOptions withScaleTransform(DownsampleStrategy strategy, BitmapTransformation transformation) {
        this.strategy = strategy;
        return transform(transformation);
    }

    @Override
    public BaseRequestOptions clone() {
        try {
            return (BaseRequestOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
