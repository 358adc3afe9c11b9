/*
 * Holds layout values for one view: size, gravity, order, offset, scale, padding and a label.
 */
package app.style.model;

public class ViewStyle {

    /**
     * -1 取默认值
     */
    public int gravity;
    public int height;
    public int order;
    public int width;
    public int offset;

    public float scale;

    public int paddingStart;
    public int paddingEnd;

    public String label;

    /**
     * Gives a style whose -1 fields keep their defaults, with scale 1.0, zero padding and label
     * left null.
     */
    public static ViewStyle createDefault() {
        ViewStyle vs = new ViewStyle();
        vs.gravity = -1;
        vs.height = -1;
        vs.order = -1;
        vs.width = -1;

        vs.offset = -1;
        vs.scale = 1.0f;

        vs.paddingStart = 0;
        vs.paddingEnd = 0;

        return vs;
    }
}
