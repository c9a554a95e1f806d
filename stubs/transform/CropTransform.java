/*
 * Stand-in for the image library's transformation that fills the view and cuts off the rest.
 */
package transform;

public class CropTransform extends Transform {
    public CropTransform() {
        super(ScaleStrategy.CENTER_CROP);
    }
}
