/*
 * Extends the card adapter with an optional header view at adapter position 0, an optional footer
 * view at the last position, and load-more paging. Items live in itemList, and every adapter
 * position passes through a header offset of 1 before it is used as a list index. setFooterView
 * installs a scroll listener that, when scrolling stops on the last position while the state is
 * READY or FAILED, switches the state to LOADING and calls the LoadMoreListener. The caller then
 * moves the state on through setLoadState, which also updates the footer holder once it exists.
 */
package com.galvivo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.CollectionUtils;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;
import com.galvivo.adapter.holder.FooterViewHolder;
import com.galvivo.adapter.holder.HeaderViewHolder;
import com.galvivo.base.IBaseListInterface;
import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter extends RecyclerAdapter {



    /**
     * Description: 加载更多listener
     */
    public interface LoadMoreListener {

        /**
         * Description: 即将加载更多的listener
         */
        void onLoadMore();
    }

    /**
     * Description:加载状态
     */
    public enum ELoadState {
        /**
         * Description:已经做好准备初始化状态
         */
        READY,
        /**
         * Description: 加载更多状态
         */
        LOADING,
        /**
         * Description: 无数据状态
         */
        EMPTY,
        /**
         * Description: 不显示
         */
        GONE,
        /**
         * Description: 加载失败
         */
        FAILED
    }

    private Context context;
    /**
     * Negative view types keep the header and footer apart from card types; CardItem.cardType
     * defaults to 0.
     */
    private final int headerType = -1;
    private final int footerType = -2;
    private View headerView; // 添加了headerView
    private View footerView;
    /**
     * Both holders are set only in onCreateViewHolder. appendItems uses headerHolder for its
     * offset, and setLoadState uses footerHolder.
     */
    private HeaderViewHolder headerHolder;
    private FooterViewHolder footerHolder;
    /**
     * This list and cardFactory2 are the ones this class reads and writes; the items and
     * cardFactory fields in RecyclerAdapter go unused by these overrides.
     */
    protected List<CardItem> itemList = new ArrayList<>();
    private CardFactory cardFactory2;
    /**
     * The card made most recently by onCreateViewHolder; clearCurrent resets only this card.
     */
    private CardView2 currentCard;

    /**
     * Adapter position of the last visible row, written by onScrolled and read by
     * onScrollStateChanged.
     */
    private int lastVisiblePosition = 0;

    private LoadMoreListener loadMoreListener;
    private ELoadState loadState = ELoadState.READY;
    private IBaseListInterface baseListInterface;
    private RecyclerView recyclerView;

    public RecyclerListAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public void setItems(List<CardItem> items) {
        // Each item's position is stamped with its list index, so a card can read its place in the
        // data without the header offset.
        this.itemList = items;
        if (items!=null) {//为每个item设置固定的实例位置
            for (int i=0; i<items.size(); i++) {
                this.itemList.get(i).setPosition(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setCardFactory(CardFactory cardFactory) {
        this.cardFactory2 = cardFactory;
    }

    public void appendItems(List<CardItem> items) {
        int count = this.itemList.size();
        if (items!=null) {
            for (int i=0; i<items.size(); i++) {
                // New items continue the numbering: with 10 items already present, the first
                // appended item gets position 10.
                items.get(i).setPosition(count+i);
            }
        }

        // With a header, the inserted range starts one position later in the adapter; 10 items
        // plus a header puts the new range at 11.
        if (headerHolder!=null) {
            count += 1;
        }
        this.itemList.addAll(items);
        notifyItemRangeInserted(count, items.size());
    }

    @Override
    public int getItemCount() {
        // The count includes the extra rows: 5 items with both a header and a footer gives 7.
        int type = itemList.size();
        if (headerView != null) {//头部加一个
            type += 1;
        }
        if (footerView != null) {//底部加一个
            type += 1;
        }

        return type;
    }

    @Override
    public int getItemViewType(int position) {

        // With a header, 5 items and a footer, position 0 gives -1, position 6 gives -2 and
        // position 3 reads itemList.get(2).
        if (position == 0 && headerView != null) {
            return headerType;
        } else if (getItemCount() - 1 == position && footerView != null) {
            return footerType;
        }
        int realPosition = position;
        if (headerView != null && position > 0) {
            realPosition -= 1;
        }

        return itemList.get(realPosition).cardType;

    }


    /**
     * The position field of the added item is left as it is, and the whole list is redrawn.
     */
    public void addItem(CardItem item) {
        this.itemList.add(item);
        notifyDataSetChanged();
    }

    public void clearCurrent() {
        // Requires at least one card to have been created, since currentCard is null until then.
        currentCard.reset();
    }



    public List<CardItem> getItems() {
        // Returns the live list; changes made through it need one of the notify methods to reach
        // the screen.
        return this.itemList;
    }

    public void clearItems() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    /** Drops the card views kept for reuse, so cards are made anew (after a skin change, for example). */
    public void clearViewCache() {
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so clearViewCache can reach the recycled view pool; set back to null on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /** Rebinds every visible card, keeping the items. */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /** Rebinds the card of the item at the given list position. */
    public void updateItem(int position) {
        notifyItemChangedAt(position);
    }

    /**
     * Used by the grid span lookups, so the header and footer take a full row.
     */
    public boolean isHeaderOrFooter(int position) {
        if (position == 0 && headerView != null) {
            return true;
        }

        if (position == getItemCount() - 1 && footerView != null) {
            return true;
        }

        return false;
    }

    public void notifyDataChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyItemChangedAt(int pos) {
        // Turns a list index into an adapter position; index 2 with a header becomes 3.
        if (headerView!=null) {
            pos+=1;
        }
        super.notifyItemChanged(pos);
    }

    public void setBaseListInterface(IBaseListInterface iBaseListInterface) {
        this.baseListInterface = iBaseListInterface;
    }

    /**
     * No change is reported to the RecyclerView here. In a grid the header fills every span, and a
     * later call to setFooterView replaces this lookup with one that has the same rule.
     */
    public void setHeaderView(RecyclerView.LayoutManager layoutManager, View headerView) {
        this.headerView = headerView;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return isHeaderOrFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, whose framework
     * default would otherwise call this one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Header and footer holders are not RecyclerViewHolder, so they are skipped and keep their
        // fixed views.
        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder vh = (RecyclerViewHolder) holder;
            int realPosition = position;
            if (headerView != null) {

                realPosition -= 1;
            }

            // The item is stored on AbsCardItemView cards before binding, so it is in place for
            // either path below.
            if (vh.getCardView() instanceof AbsCardItemView) {
                ((AbsCardItemView) vh.getCardView()).mCardItemData = itemList.get(realPosition);
            }
            // No payloads means a full bind; payloads from notifyItemChanged(position, payload) go
            // to bindList for a partial update.
            if (CollectionUtils.isEmpty(payloads)) {
                vh.getCardView().bindData(itemList.get(realPosition));
            } else {
                vh.getCardView().bindList(payloads);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == headerType) {
            headerHolder = new HeaderViewHolder(headerView);
            return headerHolder;

        } else if (viewType == footerType) {
            footerHolder = new FooterViewHolder(footerView);
            return footerHolder;
        }

        // Needs setCardFactory and setBaseListInterface first. Edit mode is read only at creation
        // time and passed to the factory.
        this.currentCard = cardFactory2.createCardWithFlag(parent.getContext(), viewType,
                baseListInterface.isEditMode());
        this.currentCard.setBaseListImpl(baseListInterface);

        return new RecyclerViewHolder(currentCard);
    }

    public void setFooterView(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView,
            View footerView) {
        // Without a footer view, the default footer layout is inflated with no parent.
        if (null == footerView) {
            footerView = LayoutInflater.from(context).inflate(R.layout.list_footer_layout,
                    null);
        }
        this.footerView = footerView;


        // setOnScrollListener holds a single listener, so a second call replaces the one set here.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check counts the footer. With 20 items and a footer the count is 21, so
                // load-more starts when position 20 is the last visible one. READY or FAILED as a
                // precondition keeps a load already running from starting again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == getItemCount()
                        && (loadState == ELoadState.READY || loadState == ELoadState.FAILED)) {
                    // 修改状态为正在加载更多
                    setLoadState(ELoadState.LOADING);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so grids are tracked here as
                // well.
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager)
                            .findLastVisibleItemPosition();
                }
            }
        });
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return isHeaderOrFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setLoadState(ELoadState loadState) {
        this.loadState = loadState;
        // Before the footer holder exists, the state is only stored in the field.
        if (this.footerHolder != null) {
            this.footerHolder.setLoadState(loadState);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
