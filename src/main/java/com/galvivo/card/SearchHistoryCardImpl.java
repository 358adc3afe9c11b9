/*
 * Shows saved search keywords as tappable tags in a flow layout, with a toggle to show all of them
 * and a button to clear them. Loading has two steps: loadHistory starts a thread whose run reads
 * every SearchHistory record, then posts the list to MessageHandler, which rebinds the card
 * collapsed. The expanded state lives only in the open button's selected flag, which onExpandClick
 * flips before rebinding the cached history list. Tapping a tag posts a SearchEvent carrying its
 * keyword on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.views.CommonDialog;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import app.utils.AppContext;

import app.events.SearchEvent;

import app.playrecord.SearchHistory;

import java.lang.ref.WeakReference;
import java.util.List;

import app.db.model.SearchRecord;

import org.greenrobot.eventbus.EventBus;

import skin.SkinManager;

/**
 * 搜索历史卡片
 */
public class SearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener, Runnable {

    private ViewHolder holder;
    private List<SearchRecord> history;
    /**
     * Number of tags shown while collapsed. The expand button appears only when history holds more
     * records than this.
     */
    private int maxShownCount = 12;
    private MessageHandler handler;

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        holder.flowLayout = root.findViewById(R.id.flow_layout);
        holder.deleteView.setOnClickListener(this);
        holder.openView.setOnClickListener(this);
        // The handler must exist before loadHistory below, because run posts through it. The
        // no-argument Handler constructor ties it to the looper of the thread that runs initView.
        handler = new MessageHandler(this);
        holder.deleteView.setTextColor(
                SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_sub_text_color));
        loadHistory();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_delete) {
            //删除历史记录
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitleText("清除历史记录提示");
            dialog.setMessageText("您确定要清除历史记录吗？");
            dialog.setConfirmText("确定");
            dialog.setCancelText("取消");
            // The dialog's action listener gets both this card and the dialog, so it can reach the
            // card after the user chooses.
            dialog.setActionListener(new SearchHistoryToggleListener(this, dialog));
            dialog.show();
        } else if (v.getId() == R.id.tv_open) {
            //展开与收起
            onExpandClick();
        }
    }

    private void onExpandClick() {
        // setExpanded flips the selected flag first, so the ext value read next already holds the
        // new state and bindData lays out the tags for it.
        setExpanded(!holder.openView.isSelected());
        CardItem item = new CardItem();
        item.setData(history);
        item.ext = holder.openView.isSelected();
        bindData(item);
    }

    public void setExpanded(boolean expanded) {
        // The selected flag is the only record of the expand state, and onExpandClick reads it
        // back to decide the next toggle.
        holder.openView.setSelected(expanded);
        holder.openView.setDrawableLeft(getResources().getDrawable(expanded ? R.mipmap.open_arr_up : R.mipmap.open_arr_down));
        holder.openView.setText(expanded ? "点击收起" : "查看更多");
    }

    @Override
    public void bindData(CardItem item) {
        // Old tags are removed first so a rebind never stacks on the previous set, even when the
        // data turns out to be null.
        holder.flowLayout.removeAllViews();

        if (item == null || item.getData() == null) {
            holder.recordLayout.setVisibility(GONE);
            return;
        }

        history = (List<SearchRecord>) item.getData();
        if (history.size() == 0) {
            holder.recordLayout.setVisibility(GONE);
        } else {
            holder.recordLayout.setVisibility(VISIBLE);
        }


        // 判断是折叠
        boolean expand = (Boolean) item.ext;
        // ext must hold a Boolean, which both onExpandClick and MessageHandler set. With 20
        // records, collapsed shows 12 and expanded shows 20. With 5 records the check below lowers
        // the count to 5 either way, so get never reads past the list.
        int count = expand ? history.size() : maxShownCount;

        if (history.size() < maxShownCount) {
            count = history.size();
        }

        for (int i = 0; i < count; ++i) {
            String keyword = history.get(i).getKey();
            // Records with an empty key are skipped, so fewer tags than count may appear.
            if (!TextUtils.isEmpty(keyword)) {
                RecordItemHolder holder = new RecordItemHolder();
                holder.setKeyword(keyword);
                this.holder.flowLayout.addView(holder.itemView);
            }
        }


        // This compares the full history size, not the number of tags added, so skipped empty keys
        // do not change whether the button shows.
        if (history.size() > maxShownCount) {
            holder.openView.setVisibility(VISIBLE);
        } else {
            holder.openView.setVisibility(GONE);
        }
    }

    public void loadHistory() {
        // Each call starts a new thread, so reading SearchHistory happens off the calling thread
        // and the result comes back through handler.
        new Thread(this).start();
    }

    public static class MessageHandler extends Handler {
        /**
         * The card is held weakly so a pending message does not keep it alive. Once the card is
         * collected, messages are dropped.
         */
        WeakReference<AbsCardItemView> viewRef;

        public MessageHandler(AbsCardItemView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            // -1 is the code run uses for a loaded history list; messages with other codes are
            // ignored.
            if (msg.what == -1) {
                CardItem item = new CardItem();
                item.setData(msg.obj);
                item.ext = false;
                viewRef.get().bindData(item);
                ((SearchHistoryCardImpl) viewRef.get()).setExpanded(false);
            }
        }
    }

    // 执行删除
    public static void confirmClear(SearchHistoryCardImpl card, CommonDialog dialog, boolean isConfirm) {
        // The dialog is dismissed on either choice. Only a confirmation clears all records and
        // reloads them through the same background thread path.
        dialog.dismiss();
        if (!isConfirm) return;

        SearchHistory.clearAll();
        card.loadHistory();
        ToastUtils.show("清空成功！");
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = -1;
        message.obj = SearchHistory.getAll();
        handler.sendMessage(message);
    }

    public class ViewHolder {
        TextView titleView;
        RelativeLayout recordLayout;
        TextDrawableView deleteView;
        TextDrawableView openView;
        FlowLayout flowLayout;

        ViewHolder(View root) {
            titleView = root.findViewById(R.id.tv_title);
            deleteView = root.findViewById(R.id.tv_delete);
            openView = root.findViewById(R.id.tv_open);
            flowLayout = root.findViewById(R.id.flow_layout);
            recordLayout = root.findViewById(R.id.layout_search_record);
        }
    }

    public class RecordItemHolder implements View.OnClickListener {

        View itemView;
        TextView nameView;

        String keyword;

        public RecordItemHolder() {
            // No parent is passed, so the inflated root's layout_ attributes are not applied, and
            // addView supplies default layout params instead.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            //点击搜索标签
            SearchEvent event = new SearchEvent(0);
            event.keyword = this.keyword;
            EventBus.getDefault().post(event);
        }
    }
}
