/*
 * Stand-in for the image library's bitmap transformation: redraws a bitmap for a view's size.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class BitmapTransformation {
    public final DownsampleStrategy strategy;

    protected BitmapTransformation(DownsampleStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Draws source scaled by the strategy and centred: CENTER_OUTSIDE fills width x height and cuts
     * off the rest, the others keep the whole image at its scaled size.
     */
    public Bitmap apply(Bitmap source, int width, int height) {
        float scale = strategy.scale(source.getWidth(), source.getHeight(), width, height);
        if (strategy != DownsampleStrategy.CENTER_OUTSIDE) {
            width = Math.round(source.getWidth() * scale);
            height = Math.round(source.getHeight() * scale);
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
