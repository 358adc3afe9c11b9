/*
 * Shows one movie tile on the home feed from a DramaBean and opens it on tap. bindData loads the
 * cover, hands the drama to the MovieImageView, and sets the name, an info line and an HTML brief.
 * A tap starts the play-detail page, and a long press opens the movie info dialog. Card1 and Card2
 * reuse all of this with only a different layout, which is why the info and brief views are
 * checked for null.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieInfoDialog;

import app.image.ImageLoader;

/** A movie tile of a grid section on the home feed (three columns, portrait cover). */
public class FeedIndexDynamicItemViewCard0 extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Protected so the layout-only subclasses share these views and the bound drama.
     */
    protected MovieImageView thumbView;
    protected TextView nameView;
    protected TextView infoView;
    protected TextView desView;
    protected DramaBean drama;

    public FeedIndexDynamicItemViewCard0(Context context) {
        super(context);
    }

    public FeedIndexDynamicItemViewCard0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feed_index_dynamic_item_0;
    }

    @Override
    protected void initView(View root) {
        thumbView = findViewById(R.id.iv_thumb);
        nameView = findViewById(R.id.tv_name);
        infoView = findViewById(R.id.tv_info);
        desView = findViewById(R.id.tv_des);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // Data that is not a DramaBean is ignored, and the card keeps whatever it showed before.
        if (item == null || !(item.getData() instanceof DramaBean)) {
            return;
        }
        mCardItemData = item;
        drama = (DramaBean) item.getData();
        // With no cover image the load is skipped; bindDrama below is still called.
        if (drama.getCoverImage() != null) {
            ImageLoader.load(thumbView, drama.getCoverImage().getThumbnailPath());
        }
        thumbView.bindDrama(drama, null);
        nameView.setText(drama.getName());
        // Some layouts lack the info or brief views, so findViewById returns null for them.
        if (infoView != null) {
            infoView.setText(DramaUtils.buildInfoLine(drama));
        }
        if (desView != null) {
            String brief = drama.getBrief();
            // The brief is trimmed and rendered as HTML; a null brief shows empty text.
            desView.setText(brief == null ? "" : Html.fromHtml(brief.trim()));
        }
    }

    @Override
    public void onClick(View v) {
        if (drama != null) {
            PlayDetailActvity.startWithDrama(getContext(), drama);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (drama != null) {
            MovieInfoDialog.showMovieInfo(v.getContext(), drama);
        }
        // Returns true so the long press is consumed and no click follows it.
        return true;
    }
}
