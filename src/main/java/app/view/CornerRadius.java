/*
 * Keeps one even-odd path made of the view's bounds plus its rounded or circular outline, rebuilt
 * on each size change, and fills it with a single paint so only the corner area between rectangle
 * and outline gets covered. The host view passes its attributes, size changes and canvas in; draw
 * should follow the host's own content so the overlay lies on top.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dandanaixc.android.R;

/**
 * Rounds a view's corners by painting the area outside the rounded outline in {@link #overlayColor}
 * (the colour of the background behind the view); paints nothing until a colour is set.
 */
public class CornerRadius {

    /**
     * -1 is also opaque white as an ARGB int, so white only draws once overlayColorSet is true.
     */
    public int overlayColor = -1;
    private boolean overlayColorSet;
    private final boolean circle;
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CornerRadius(boolean circle) {
        this.circle = circle;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerRadius);
        // Without the attribute the radius is 4dp, e.g. 8 px on a density-2 screen.
        radius = array.getDimension(R.styleable.CornerRadius_imageCornerRadius, context.getResources().getDisplayMetrics().density * 4);
        overlayColor = array.getColor(R.styleable.CornerRadius_imageOverlayColor, overlayColor);
        // The OR keeps a colour given earlier through setOverlayColor counted as set when the
        // attribute is absent; getColor then falls back to that same colour.
        overlayColorSet = overlayColorSet || array.hasValue(R.styleable.CornerRadius_imageOverlayColor);
        array.recycle();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        overlayColorSet = true;
    }

    public void onSizeChanged(int w, int h) {
        path.reset();
        // With EVEN_ODD, points inside both the rectangle and the outline are covered twice and
        // stay unfilled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        if (circle) {
            // For a 100x60 view the circle has centre (50, 30) and radius 30.
            path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
        }
    }

    public void draw(Canvas canvas) {
        // The path is empty until the first onSizeChanged.
        if ((!overlayColorSet && overlayColor == -1) || path.isEmpty()) {
            return;
        }
        paint.setColor(overlayColor);
        canvas.drawPath(path, paint);
    }
}
