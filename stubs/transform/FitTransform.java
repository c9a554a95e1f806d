/*
 * Stand-in for the image library's transformation that fits the whole image in the view.
 */
package transform;

public class FitTransform extends Transform {
    public FitTransform() {
        super(ScaleStrategy.FIT_CENTER);
    }
}
