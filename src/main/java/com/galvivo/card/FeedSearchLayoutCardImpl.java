/*
 * Draws the home page search bar and opens the search page when it is tapped. applyColors computes
 * the colours of the text, icon, box and button from two flags and the current skin. It runs at
 * init, on every setColorfulMode call and on every skin change. bindData only swaps the hint text.
 * typeId1 is stored through its setter.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.search.ActivitySearch;

import skin.SkinManager;

/** The search bar of the home page: a hint box that opens search, recoloured over a colourful header. */
public class FeedSearchLayoutCardImpl extends AbsCardItemView implements View.OnClickListener {

    private View searchBox;
    private ImageView searchIcon;
    private TextView hintView;
    private TextView searchButton;
    private int typeId1;
    /**
     * When true, text and icon are white on a translucent white box, for a colourful header behind
     * the bar.
     */
    private boolean colorfulMode;
    /**
     * Matters only in colourful mode, where it keeps the search button in the skin's focus colour
     * instead of white.
     */
    private boolean themeColor;

    public FeedSearchLayoutCardImpl(Context context) {
        super(context);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feed_search_layout;
    }

    @Override
    protected void initView(View root) {
        searchBox = findViewById(R.id.layout_search);
        searchIcon = findViewById(R.id.iv_search);
        hintView = findViewById(R.id.tv_hint);
        searchButton = findViewById(R.id.tv_search);
        searchBox.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The first paint uses the default false flags, that is, the plain skin colours.
        applyColors();
    }

    /** The hint shown in the box: a String item replaces the default text. */
    @Override
    public void bindData(CardItem item) {
        // Data that is not a String keeps the current hint.
        if (item != null && item.getData() instanceof String) {
            hintView.setText((String) item.getData());
        }
    }

    /** The category (typeId1) of the home page on screen. */
    public void setTypeId1(int typeId1) {
        this.typeId1 = typeId1;
    }

    public void setColorfulMode(boolean colorfulMode, boolean themeColor) {
        this.colorfulMode = colorfulMode;
        this.themeColor = themeColor;
        applyColors();
    }

    public void onSkinChanged() {
        applyColors();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        applyColors();
    }

    private void applyColors() {
        int focusColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_default_focous_text_color);
        int textColor;
        int boxColor;
        if (colorfulMode) {
            textColor = Color.WHITE;
            // An alpha of 64 out of 255 is about 25% white over the header.
            boxColor = Color.argb(64, 255, 255, 255);
        } else {
            textColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_subtitle_text_color);
            // The box is the text colour at an alpha of 20 out of 255, about 8%, so it follows the
            // skin's subtitle colour.
            boxColor = Color.argb(20, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        }
        // A fresh drawable is built on each call with the new colour and an 18-unit corner radius.
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(18 * dp);
        box.setColor(boxColor);
        searchBox.setBackground(box);
        hintView.setTextColor(textColor);
        searchIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        // The button is white only in colourful mode without theme colour; in every other case it
        // uses the focus colour.
        searchButton.setTextColor(colorfulMode && !themeColor ? Color.WHITE : focusColor);
    }

    @Override
    public void onClick(View v) {
        // The box and the button both lead here, whichever is tapped.
        ActivitySearch.start(getContext());
    }
}
