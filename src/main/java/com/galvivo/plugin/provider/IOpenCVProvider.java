/*
 * Declares searches over a full Bitmap. The color methods return Points or Rects for an int color
 * compared within a diff value. findImage looks for a second Bitmap inside the first at a Double
 * precision and returns a Rect.
 */
package com.galvivo.plugin.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;


public interface IOpenCVProvider extends BaseProvider {

    @Override
    void init(Context context);

    Rect[] findColorToRect(Bitmap bmpFull, int colorVal, int diff);

    Point[] findColors(Bitmap bmpFull, int colorVal, int diff);

    Point findColor(Bitmap bmpFull, int colorVal, int diff);

    Rect findImage(Bitmap bmpFull, Bitmap bmpPart, Double precision);
}
