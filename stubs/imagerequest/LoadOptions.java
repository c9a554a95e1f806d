/*
 * Stand-in for the image library's request options: the scale strategy an image is decoded with
 * and the transform it is drawn with.
 */
package imagerequest;

import transform.ScaleStrategy;
import transform.Transform;

public class LoadOptions implements Cloneable {
    public int flags;
    public boolean transformationAllowed;
    public boolean scaleOnly;
    public ScaleStrategy strategy;
    public Transform transformation;

    public static boolean isSet(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /** Every request starts decoded to cover its view, and may be transformed. */
    public LoadOptions applyDefaults() {
        strategy = ScaleStrategy.CENTER_CROP;
        transformationAllowed = true;
        return this;
    }

    /** This stand-in has no app-wide presets to add. */
    public LoadOptions applyPresets() {
        return this;
    }

    public LoadOptions transform(Transform transformation) {
        this.transformation = transformation;
        flags |= 2048;
        return this;
    }

    public LoadOptions withScaleTransform(ScaleStrategy strategy, Transform transformation) {
        this.strategy = strategy;
        return transform(transformation);
    }

    @Override
    public LoadOptions clone() {
        try {
            return (LoadOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
