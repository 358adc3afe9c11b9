/*
 * Base for list card views that build themselves in the constructor and redraw from a held
 * CardItem. Each constructor runs init(), which calls the subclass hooks readAttributes,
 * getLayoutId and initView in that order. bindData is the one binding hook, and bindList and
 * onDataChanged both route through it. dispatchEvent fans an action out to whichever of the two
 * listeners is set.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.base.IBaseListInterface;

import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/** A list card: inflates its layout into itself, keeps the bound item and passes its events to the list owner. */
public abstract class AbsCardItemView extends FrameLayout implements BaseCardView<CardItem>, CardHolder<CardItem>,
        SkinCompatSupportable {

    /**
     * Set here only by onDataChanged and cleared by reset(); bindList rebinds whatever this holds.
     */
    public CardItem mCardItemData;
    protected int dp;
    protected boolean isTablet;
    /**
     * The two-argument constructor assigns this before init(), so getLayoutId() and initView()
     * already see it; the other constructors leave it false.
     */
    protected boolean compactLayout;
    private IBaseListInterface baseListImpl;
    private EventCallback baseEventImpl;

    public AbsCardItemView(Context context) {
        super(context);
        init(null);
    }

    public AbsCardItemView(Context context, boolean compactLayout) {
        super(context);
        this.compactLayout = compactLayout;
        init(null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs inside this class's constructor, so the subclass hooks it calls run before the
     * subclass's own field initialisers. A subclass field with an initialiser that initView
     * assigns is reset afterwards.
     */
    private void init(AttributeSet attrs) {
        // Density rounded to a whole factor, for example 2.75 gives 3 and 1.5 gives 2.
        dp = Math.round(getResources().getDisplayMetrics().density);
        // A smallest width of 600dp or more counts as a tablet; a 411dp phone does not.
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        // Attributes are read before inflation, so they can steer which layout getLayoutId()
        // returns; code-created cards pass null.
        readAttributes(attrs);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        }
        // A layout with a single root hands that root to initView. With no layout (id 0) or
        // several top-level children, the card itself is passed.
        initView(getChildCount() == 1 ? getChildAt(0) : this);
    }

    protected abstract int getLayoutId();

    protected void initView(View root) {
    }

    protected void readAttributes(AttributeSet attrs) {
    }

    @Override
    public abstract void bindData(CardItem item);

    @Override
    public void bindList(List payloads) {
        if (mCardItemData != null) {
            bindData(mCardItemData);
        }
    }

    public CardItem getItemData() {
        return mCardItemData;
    }

    /** Data pushed to the card from outside its list; a CardItem is bound in place of the current one. */
    public void onDataChanged(int type, Object data) {
        // Any other data is ignored, and the type argument is not used.
        if (data instanceof CardItem) {
            mCardItemData = (CardItem) data;
            bindData(mCardItemData);
        }
    }

    @Override
    public void applySkin() {
        invalidate();
    }

    /**
     * Both receivers get the same action, the list interface first; either may be unset.
     */
    public void dispatchEvent(int action, Object data) {
        if (baseListImpl != null) {
            baseListImpl.onCardItemClick(action, data, this);
        }
        if (baseEventImpl != null) {
            baseEventImpl.onEvent(action, data, this);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBaseEventImpl(EventCallback impl) {
        this.baseEventImpl = impl;
    }

    @Override
    public void setBaseListImpl(IBaseListInterface impl) {
        this.baseListImpl = impl;
    }

    @Override
    public void reset() {
        mCardItemData = null;
    }
}
