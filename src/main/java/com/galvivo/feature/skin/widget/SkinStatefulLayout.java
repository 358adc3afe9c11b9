package com.galvivo.feature.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.views.StatefulLayout;

import skinsupport.DataBindable;
import app.skin.BackgroundDrawables;

public class SkinStatefulLayout extends StatefulLayout implements DataBindable
{
    private BackgroundDrawables skinHelper;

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
        skinHelper = new BackgroundDrawables(this);
        skinHelper.loadAttributes(attrs, defStyleAttr);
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

        if (skinHelper != null)
        {
            skinHelper.onBackgroundResourceSet(resid);
        }
    }
}
