/*
 * Stand-in for the image library's transformation that fits the whole image in the view, never enlarged.
 */
package transform;

public class InsideTransform extends Transform {
    public InsideTransform() {
        super(ScaleStrategy.CENTER_INSIDE);
    }
}
