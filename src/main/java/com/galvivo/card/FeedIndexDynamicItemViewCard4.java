/*
 * Shows the first movie of a home feed section as one large tile. bindData expects a non-empty
 * List and shows only its first element; any other data hides the whole card. setCardStyle
 * switches between a portrait cover beside the text and a wide cover above it, by changing the
 * container's orientation, the cover size and the brief's line limit. initView applies the
 * portrait style, so a caller wanting landscape must call setCardStyle(true) afterwards. A tap
 * opens the play-detail page for the bound drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;

import java.util.List;

import app.image.ImageLoader;

/** The single-movie section of the home feed: the first movie of the section with a large cover, portrait or landscape. */
public class FeedIndexDynamicItemViewCard4 extends AbsCardItemView implements View.OnClickListener {

    /**
     * Its orientation decides whether the cover sits beside the text or above it.
     */
    private LinearLayout contentLayout;
    private MovieImageView thumbView;
    private TextView nameView;
    private TextView infoView;
    private TextView desView;
    private DramaBean drama;

    public FeedIndexDynamicItemViewCard4(Context context) {
        super(context);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feed_index_dynamic_item_4;
    }

    @Override
    protected void initView(View root) {
        contentLayout = findViewById(R.id.layout_content);
        thumbView = findViewById(R.id.iv_thumb);
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        desView = findViewById(R.id.tv_des);
        setOnClickListener(this);
        // Portrait is the starting style; setCardStyle needs the views found above to be in place
        // first.
        setCardStyle(false);
    }

    /** Landscape style (a wide cover above the text) when true, else a portrait cover beside the text. */
    public void setCardStyle(boolean horizontal) {
        // A vertical layout stacks the wide cover above the text; a horizontal layout puts the
        // portrait cover beside it.
        contentLayout.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
        if (horizontal) {
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Height is 9/16 of the screen width, not of this view. A 1080-pixel-wide screen gives
            // 1080 * 9 / 16 = 607 pixels, with integer division dropping the half.
            lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        } else {
            // A fixed 3:4 portrait cover, 120 by 160 units.
            lp.width = 120 * dp;
            lp.height = 160 * dp;
        }
        thumbView.setLayoutParams(lp);
        // Two lines of brief under the wide cover, five beside the narrow one.
        desView.setMaxLines(horizontal ? 2 : 5);
    }

    @Override
    public void bindData(CardItem item) {
        // A null item, non-list data or an empty list hides the card rather than showing stale
        // content.
        if (item == null || !(item.getData() instanceof List) || ((List<?>) item.getData()).isEmpty()) {
            setVisibility(GONE);
            return;
        }
        mCardItemData = item;
        // Only the first element is used, and it is cast to DramaBean without a check.
        drama = (DramaBean) ((List<?>) item.getData()).get(0);
        // Made visible again because a recycled card may have been hidden by an earlier bind.
        setVisibility(VISIBLE);
        if (drama.getCoverImage() != null) {
            ImageLoader.load(thumbView, drama.getCoverImage().getThumbnailPath());
        }
        thumbView.bindDrama(drama, null);
        nameView.setText(drama.getName());
        infoView.setText(DramaUtils.buildInfoLine(drama));
        String brief = drama.getBrief();
        desView.setText(brief == null ? "" : Html.fromHtml(brief.trim()));
    }

    @Override
    public void onClick(View v) {
        if (drama != null) {
            PlayDetailActvity.startWithDrama(getContext(), drama);
        }
    }
}
