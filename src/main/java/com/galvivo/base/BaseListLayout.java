package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.views.view_pager.PagerListLayout;

/** A PagerListLayout that asks for its first page when it is attached, and hands its card events to a listener. */
public abstract class BaseListLayout extends PagerListLayout {

    /** Hears the card events of the list from outside the layout. */
    public interface OnCardEventListener {
        void onCardEvent(int type, Object data);
    }

    private OnCardEventListener onCardEventListener;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadFirstPage();
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.onCardEventListener = listener;
    }

    @Override
    public void onCardItemClick(int action, Object data, AbsCardItemView view) {
        if (onCardEventListener != null) {
            onCardEventListener.onCardEvent(action, data);
        }
    }
}
