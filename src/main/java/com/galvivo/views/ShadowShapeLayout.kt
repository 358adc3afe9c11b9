/*
 * Frame layout whose background is a rounded, elevated MaterialShapeDrawable. The corner radius
 * and elevation are read from XML attributes, and the fill is white until setBgColor is called.
 */
package com.galvivo.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class ShadowShapeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    private var elevation = 0.0f
    private var cornerRadius = 0F

    /**
     * Attributes must be read first, because setBgColor uses cornerRadius and elevation.
     */
    init {
        readAttributes(attrs)
        initBackground()
    }

    /**
     * Index 1 becomes elevation and index 0 the corner radius, each 0 when absent. A null set
     * leaves both at 0. The typed array is recycled after reading.
     */
    private fun readAttributes(set: AttributeSet?) {
        set ?: return
        context.obtainStyledAttributes(set, com.galvivo.bird.R.styleable.MaxShadowShapeLayout).run {
            elevation = getDimension(1, 0.0f)
            cornerRadius = getDimension(0, 0.0f)
            recycle()
        }
    }

    fun initBackground() {
        setBgColor(Color.WHITE)
    }

    /**
     * Builds a new drawable on each call, so a color change keeps the current corner radius and
     * elevation.
     */
    fun setBgColor(color: Int) {
        val model = ShapeAppearanceModel().toBuilder()
            .setAllCornerSizes(cornerRadius)
            .build()
        val shapeDrawable = MaterialShapeDrawable(model)
        shapeDrawable.fillColor = ColorStateList.valueOf(color)
        shapeDrawable.elevation = elevation
        background = shapeDrawable
    }
}
