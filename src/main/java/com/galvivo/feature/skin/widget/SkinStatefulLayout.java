/*
 * Adds skin switching to the StatefulLayout background. A SkinCompatBackgroundHelper reads the
 * background attributes at construction and re-applies them when applySkin is called. Every later
 * setBackgroundResource call is reported to the helper so the skinned resource matches what the
 * view shows.
 */
package com.galvivo.feature.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.views.StatefulLayout;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinStatefulLayout extends StatefulLayout implements SkinCompatSupportable
{
    private SkinCompatBackgroundHelper skinHelper;

    public SkinStatefulLayout(Context context)
    {
        this(context, null);
    }

    public SkinStatefulLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SkinStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin()
    {
        if (skinHelper != null)
        {
            skinHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resid)
    {
        super.setBackgroundResource(resid);

        // skinHelper is assigned only after the superclass constructor returns, so any call that
        // arrives here during super construction finds it null.
        if (skinHelper != null)
        {
            skinHelper.onSetBackgroundResource(resid);
        }
    }
}
