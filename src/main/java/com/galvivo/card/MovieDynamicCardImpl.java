/*
 * Builds one home-feed section card from a SectionsCardInfo. bindData reads the section's style
 * code and attaches one content container below the title: a grid, a horizontal scroll row, or a
 * single-item card. onRefresh then fills that container with the items from
 * cardInfo.getMovieList(itemLimit). bindData must run first, because it sets both the container
 * and itemLimit. Refresh clicks re-run onRefresh, and every other click opens the full list screen
 * for the section.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.TextDrawableView;

import skin.support.widget.SkinCompatSupportable;
import com.galvivo.request.utils.AppConfig;
import app.list.Refreshable;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MovieDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, Refreshable, SkinCompatSupportable {

    /**
     * Looks up the header views once from the inflated layout. rootLayout is the inflated view
     * itself, so the layout's root must be a RelativeLayout; addCardView relies on this for its
     * BELOW rule.
     */
    static class MovieDynamicCardHolder {

        TextView titleView;
        TextView moreView;
        TextDrawableView moreTextView;
        TextView refreshView;
        RelativeLayout rootLayout;

        MovieDynamicCardHolder(View cardView) {
            titleView = (TextView) cardView.findViewById(R.id.tv_title);
            moreView = (TextView) cardView.findViewById(R.id.tv_more);
            moreTextView = (TextDrawableView) cardView.findViewById(R.id.tv_more_2);
            refreshView = (TextView) cardView.findViewById(R.id.tv_refresh);
            rootLayout = (RelativeLayout) cardView;
        }
    }

    private MovieDynamicCardHolder holder;
    private CustomGridView gridView;    // 网格布局
    private LinearLayout scrollContent;    // 横向滚动
    private FeedIndexDynamicItemViewCard4 singleCard;   //单部卡片
    private SectionsCardInfo cardInfo;
    /**
     * Number of items requested from the section on each refresh. It stays 5 until bindData
     * derives it from the card style and maxRow.
     */
    private int itemLimit = 5;
    /**
     * Incremented by every accepted refresh click before onRefresh runs.
     */
    private int page = 1;
    private boolean loading;

    public MovieDynamicCardImpl(Context context) {
        super(context);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the full display width in pixels from the default display's metrics. The
     * large-screen width formulas in fillRowCards use it.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * Attaches a content container under the title with a top gap of 6 × dp, and ignores a null
     * view. Each style branch of bindData calls this once with the container it built.
     */
    private void addCardView(View cardView) {
        if (cardView == null)
            return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.tv_title);
        lp.topMargin = 6 * dp;
        if (cardView instanceof ViewGroup) {
            ((ViewGroup) cardView).setClipChildren(false);
            ((ViewGroup) cardView).setClipToPadding(false);
        }
        int leftOff = 10 * dp;
        // The grid is inset with margins of 10 × dp. Scroll and single cards get the same inset as
        // padding instead, so their content can still reach the card edges while clipping to
        // padding is off.
        if (cardView instanceof CustomGridView){
            lp.leftMargin = leftOff;
            lp.rightMargin = leftOff;
        }else {
            cardView.setPadding(leftOff, cardView.getPaddingTop(), leftOff, cardView.getPaddingBottom());
        }
        holder.rootLayout.addView(cardView, lp);
    }

    /**网格布局**/
    private void fillGridCards(List<DramaBean> sourceVodList) {
        // Clearing first makes each refresh replace the previous items instead of appending to
        // them.
        gridView.removeAllViews();
        for (int i = 0; i < sourceVodList.size(); i++) {
            FeedIndexDynamicItemViewCard0 item;
            // Style 2 uses the Card1 item view and style 3 the Card2 view. Any other style uses
            // the base Card0 view; onRefresh routes only style 1 here besides those two.
            switch (cardInfo.getCardStyle()) {
                case 2:
                    item = new FeedIndexDynamicItemViewCard1(getContext());
                    break;
                case 3:
                    item = new FeedIndexDynamicItemViewCard2(getContext());
                    break;
                default:
                    item = new FeedIndexDynamicItemViewCard0(getContext());
            }
            gridView.addView(item);
            item.bindData(new CardItem(sourceVodList.get(i)));
        }
    }

    /**横向滚动**/
    private void fillRowCards(List<DramaBean> sourceVodList, int maxRow) {
        int itemCount = sourceVodList.size();
        scrollContent.removeAllViews();
        int portraitDefaultWidth;
        // On large screens the width is (screen width − 40) / 2 / 3, divided by dp; for example,
        // 1240 px gives 1200 / 2 / 3 = 200 before the dp division. Other screens use a fixed 170.
        // Both values are multiplied back by dp when used.
        if(AppConfig.getInstance().isLargeScreen()) {
            portraitDefaultWidth = (getScreenWidth() - 20 * 2) / 2 / 3 / dp;
        } else {
            portraitDefaultWidth = 160 + 5 * 2;
        }
        // One flat row is used when only one row is allowed or there are at most 5 items.
        if (maxRow == 1 || itemCount <= 5) {
            for (int i = 0; i < sourceVodList.size(); i++) {
                MovieItemCardImpl itemCard;
                if (cardInfo.getCardStyle() == 4) {
                    itemCard = new MovieItemCardOfPortraitImpl(getContext());
                } else {
                    itemCard = new MovieItemCardOfHorizonImpl(getContext());
                }
                // Style 4 items are a fixed 140 × dp wide, and style 5 items use
                // portraitDefaultWidth.
                int width = cardInfo.getCardStyle() == 4 ? 140 * dp : portraitDefaultWidth * dp;
                scrollContent.addView(itemCard, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                itemCard.bindData(new CardItem(sourceVodList.get(i)));
            }
        } else {
            // Row count is the item count divided by 5, rounded up, then capped to maxRow. For
            // example, 12 items give 12 / 5 = 2 plus 1 for the remainder, so 3 rows, and a maxRow
            // of 2 stays 2.
            int rows = itemCount / 5;
            if (itemCount % 5 != 0) {
                rows++;
            }
            maxRow = maxRow >= rows ? rows : maxRow;
            // Exactly 5 vertical columns are built. Column j holds positions j × maxRow through j
            // × maxRow + maxRow − 1, while those positions exist. With 12 items and maxRow 2 the
            // columns hold 0–1, 2–3, 4–5, 6–7 and 8–9, so only the first 5 × maxRow items appear.
            for (int j = 0; j < 5; j++) {
                LinearLayout group = new LinearLayout(getContext());
                group.setOrientation(LinearLayout.VERTICAL);
                int pos = j * maxRow;
                while (pos < j * maxRow + maxRow && pos <= itemCount - 1) {
                    MovieItemCardImpl itemCard;
                    if (cardInfo.getCardStyle() == 4) {
                        itemCard = new MovieItemCardOfPortraitImpl(getContext());
                    } else {
                        itemCard = new MovieItemCardOfHorizonImpl(getContext());
                    }
                    itemCard.bindData(new CardItem(sourceVodList.get(pos)));
                    // Style 4 items here are 100 × dp wide. On large screens they use (screen
                    // width − 40) / 2 / 5 divided by dp instead. Style 5 items keep
                    // portraitDefaultWidth.
                    int portraitWidth = 100;
                    if(AppConfig.getInstance().isLargeScreen()) {
                        portraitWidth = (getScreenWidth() - 20 * 2) / 2 / 5 / dp;
                    }
                    group.addView(itemCard, new LinearLayout.LayoutParams(cardInfo.getCardStyle() == 4 ? portraitWidth * dp : portraitDefaultWidth * dp, LinearLayout.LayoutParams.MATCH_PARENT));
                    pos++;
                }
                scrollContent.addView(group);
            }
        }
    }

    /**设置单部卡片数据**/
    private void fillSingleCard(List<DramaBean> sourceVodList){
        singleCard.bindData(new CardItem(sourceVodList));
    }

    @Override
    public void applySkin() {
        // Recolours the arrow-style more label's text and drawable with the current skin's
        // subtitle colour. initView calls it once, after the holder exists.
        int textColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_subtitle_text_color);
        holder.moreTextView.setDrawableColor(SkinManager.getInstance().getColor(getContext(),
                R.color.skin_home_subtitle_text_color));
        holder.moreTextView.setTextColor(textColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View convertView) {
        // The holder must be built first, because applySkin and the listeners use it. onRefresh
        // has an effect here only if cardInfo already holds a non-empty list.
        holder = new MovieDynamicCardHolder(convertView);
        holder.moreView.setText("更多");
        holder.moreTextView.setText("更多");
        applySkin();
        holder.moreView.setOnClickListener(this);
        holder.refreshView.setOnClickListener(this);
        onRefresh();
    }



    /**
     * When showMore is true, only the arrow-style more label is visible. When it is false, the
     * plain more and refresh buttons show instead.
     */
    protected void setMoreStyle(boolean showMore) {
        holder.moreView.setVisibility(showMore ? GONE : VISIBLE);
        holder.refreshView.setVisibility(showMore ? GONE : VISIBLE);
        holder.moreTextView.setVisibility(showMore ? VISIBLE : GONE);
    }

    @Override
    public void bindData(CardItem bean) {
        // A missing section or an empty item list hides the whole card and stops.
        cardInfo = (SectionsCardInfo) bean.getData();
        if (cardInfo == null || cardInfo.getVodList() == null || cardInfo.getVodList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setMoreStyle(cardInfo.showArrow());
        // The section's more text replaces the default label only when it is non-empty, and the
        // arrow label becomes clickable.
        if (cardInfo.showArrow()) {
            //设置更多
            String moreText = cardInfo.getMoreText();
            if (!TextUtils.isEmpty(moreText)) {
                holder.moreTextView.setText(moreText);
            }
            holder.moreTextView.setOnClickListener(this);
        } else {
            holder.moreTextView.setVisibility(GONE);
        }
        holder.titleView.setText(cardInfo.getSectionName());
        // Each style builds its container and sets itemLimit to columns × maxRow. For example,
        // style 1 with maxRow 2 requests 6 items for a 3-column grid.
        switch (cardInfo.getCardStyle()) {
            case 1:
                //3列网格
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(1.6f);
                gridView.setRawCount(3);
                itemLimit = 3 * cardInfo.getMaxRow();
                addCardView(gridView);
                break;
            case 2:
                //2列网格
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(1.15f);
                gridView.setRawCount(2);
                itemLimit = 2 * cardInfo.getMaxRow();
                addCardView(gridView);
                break;
            case 3:
                //2列网格
                gridView = new CustomGridView(getContext());
                gridView.setGridRate(0.73f);
                gridView.setRawCount(2);
                itemLimit = 2 * cardInfo.getMaxRow();
                addCardView(gridView);
                break;
            // Styles 4 and 5 share one horizontally scrolling LinearLayout. On large screens 6
            // items per row are requested instead of 5, so maxRow 2 gives a limit of 12.
            case 4:
                //横向滚动，竖版
            case 5:
                //横向滚动，横版
                setClipToPadding(false);
                setClipChildren(false);
                scrollContent = new LinearLayout(getContext());
                scrollContent.setOrientation(LinearLayout.HORIZONTAL);
                scrollContent.setClipToPadding(false);
                scrollContent.setClipChildren(false);
                if(AppConfig.getInstance().isLargeScreen()) {
                    itemLimit = 6 * cardInfo.getMaxRow();
                } else {
                    itemLimit = 5 * cardInfo.getMaxRow();
                }
                HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
                scrollView.setClipToPadding(false);
                scrollView.setClipChildren(false);
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.addView(scrollContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                addCardView(scrollView);
                break;
            case 6:
                //单部
            case 7:
                //单部横版
                setClipToPadding(false);
                setClipChildren(false);
                singleCard = new FeedIndexDynamicItemViewCard4(getContext());
                singleCard.setClipToPadding(false);
                singleCard.setClipChildren(false);
                singleCard.setCardStyle(cardInfo.getCardStyle() == 7);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(-10*dp, 0, -10*dp, 0);
                addCardView(singleCard);
                break;
            default:
                // Unknown styles hide the card and attach no container.
                setVisibility(GONE);
                return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Refresh clicks are dropped while loading is set. Otherwise page advances and the section
        // is redrawn. Any other clicked view, meaning the plain or arrow-style more label, opens
        // the full list for cardInfo.
        if (v.getId() == R.id.tv_refresh) {
            if (loading) {
                return;
            }
            page += 1;
            onRefresh();
        }else {
            ActivityMoreMovieList.start(getContext(), cardInfo);
        }
    }

    @Override
    public void onRefresh() {
        if(cardInfo == null || cardInfo.getVodList() == null || cardInfo.getVodList().isEmpty()){
            return;
        }
        // Does nothing if no items come back. Otherwise it dispatches on the same style codes
        // bindData used, so the matching container already exists.
        ArrayList<DramaBean> dramaList = cardInfo.getMovieList(itemLimit);
        if(dramaList == null || dramaList.isEmpty()){
            return;
        }
        switch (cardInfo.getCardStyle()){
            case 1:
            case 2:
            case 3:
                fillGridCards(dramaList);
                break;
            case 4:
            case 5:
                fillRowCards(dramaList,cardInfo.getMaxRow());
                break;
            case 6:
            case 7:
                fillSingleCard(dramaList);
                requestLayout();
                break;
            default:break;
        }
        setVisibility(VISIBLE);
    }

    public OnDynamicDataLoadListener dataLoadListener;

    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener) {
        dataLoadListener = listener;
    }

    public interface OnDynamicDataLoadListener {

    }
}
