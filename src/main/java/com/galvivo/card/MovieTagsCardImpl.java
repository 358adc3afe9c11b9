/*
 * Shows a drama's comma-separated tag string as a flow of tag views, one per piece, each opening a
 * search for its own text when tapped. The card hides itself when the drama has no tags. It clears
 * old tag views before adding new ones, because the same card is rebound to different dramas.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;

/**
 * 影片标签
 */
public class MovieTagsCardImpl extends AbsCardItemView {
    private DramaBean drama;
    private FlowLayout tagsLayout;

    public MovieTagsCardImpl(Context context) {
        super(context);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_tags_card_impl;
    }

    @Override
    protected void initView(View view) {
        tagsLayout = (FlowLayout) view.findViewById(R.id.flow_view);
    }

    @Override
    public void bindData(CardItem item) {
        drama = (DramaBean) item.getData();
        // 标签
        if (TextUtils.isEmpty(drama.getTag())) {
            setVisibility(GONE);
        } else {
            // split drops trailing empty strings, so "a,b," gives two tags, while ",a" gives an
            // empty first tag that still gets a view and "a, b" keeps the leading space. A string
            // of only commas such as ",," gives length 0 and hides the card.
            String[] tags = drama.getTag().split(",");
            if (tags == null || tags.length == 0) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            // Without clearing, each rebind would append to the views of the previous drama.
            tagsLayout.removeAllViews();
            for (int i = 0; i < tags.length; i++) {
                TagItem tagItem = new TagItem();
                tagItem.bindTag(tags[i]);
                tagsLayout.addView(tagItem.view);
            }
        }
    }

    /**
     * Inner and non-static so it can use the card's context both for inflating and for starting
     * the search.
     */
    public class TagItem implements View.OnClickListener {
        private View view;
        private String tag;
        private TextView nameView;

        public TagItem() {
            // Inflated with a null parent, so the layout attributes of the item's root are not
            // applied and the flow layout supplies default params when it adds the view.
            view = LayoutInflater.from(getContext()).inflate(R.layout.movie_tags_card_item, null);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setOnClickListener(this);
        }

        public void bindTag(String tag) {
            this.tag = tag;
            nameView.setText(tag);
        }

        @Override
        public void onClick(View v) {
            ActivitySearch.start(getContext(), tag);
        }
    }
}
