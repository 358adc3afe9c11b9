/*
 * Shows a row of category tags from the config entry config.index.tags, each as a
 * FeedIndexClassesItemCardImpl in a CustomGridView. initView reads the config once, hides the card
 * when it is missing, sets up the grid and calls onRefresh. onRefresh rebuilds the row from the
 * cached config with at most four tags. The tv_more text opens ActivityTagsAndActors with 1, while
 * the actors card uses 0 for the same screen.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.request.net.data.ConfigList;
import com.galvivo.views.widgets.CustomGridView;

import app.list.Refreshable;
import app.utils.ConfigManager;

public class FeedIndexClassesCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable {


    static class ClassesHolder {
        TextView titleView;
        CustomGridView gridLayout;
        TextView moreView;

        ClassesHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.tv_title);
            this.gridLayout = (CustomGridView) view.findViewById(R.id.grid_layout);
            this.moreView = (TextView) view.findViewById(R.id.tv_more);
        }
    }

    private ClassesHolder holder;

    /**
     * Cached in initView; onRefresh reuses it.
     */
    private ConfigList classesData;

    public FeedIndexClassesCardImpl(Context context) {
        super(context);
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexClassesCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card;
    }

    @Override
    protected void initView(View itemView) {
        holder = new ClassesHolder(itemView);
        holder.moreView.setOnClickListener(this);
        classesData = ConfigManager.getInstance().getConfig("config.index.tags", ConfigList.class, null);
        // Only a missing config hides this card; unlike the actors card, no enabled flag is
        // checked.
        if (classesData == null) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
        holder.gridLayout.setGridRate(1.2f);
        // The count of 4 matches the cap of four tiles in onRefresh.
        holder.gridLayout.setRawCount(4);
        holder.gridLayout.setPadding(8 * dp, 0, 8 * dp, 0);
        onRefresh();
    }

    @Override
    public void bindData(CardItem cardItem) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            ActivityTagsAndActors.start(getContext(), 1);
        }
    }

    @Override
    public void onRefresh() {
        // With no config the grid is left untouched, neither cleared nor filled.
        if (classesData == null) return;
        holder.gridLayout.removeAllViews();
        for (int i = 0; i < classesData.getItems().size(); i++) {
            // Breaking once i > 3 keeps indices 0 to 3, so at most four tags are shown; 10
            // configured tags show only the first four.
            if (i > 3) {
                break;
            }
            FeedIndexClassesItemCardImpl impl = new FeedIndexClassesItemCardImpl(getContext());
            // Each tile is added before it is bound, in config order; no more tile is appended
            // here.
            holder.gridLayout.addView(impl);
            impl.bindData(new CardItem(classesData.getItems().get(i)));
        }
    }
}
