/*
 * Renders one feedback entry as a list card with its tag, content and formatted time, followed by
 * either a list of reply rows or an expand button. bindData reads the FeedbackItem from the
 * CardItem and picks one of the two layouts depending on whether replies are already loaded.
 * Tapping the expand button asks RoomApiClient for the replies to that feedback id. The result is
 * stored on the same FeedbackItem, and bindData runs again so the card redraws with its reply
 * list. The divider, button and tag colours come from SkinManager and are set again on every skin
 * change.
 */
package com.galvivo.card;

import app.utils.CollectionUtils;
import app.utils.TimeFormatter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.RoomListResp;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.TextDrawableView;
import com.galvivo.views.widgets.ToastUtils;

import java.util.Date;
import java.util.List;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;
import skin.SkinManager;

public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    public FeedbackItemCardImpl(Context context) {
        super(context);
    }

    private FeedbackItemHolder holder;
    /**
     * Both are replaced on every bindData and read by the asynchronous reply callback, so they
     * always describe the most recent binding.
     */
    private RoomListResp.FeedbackItem replyData;
    private CardItem adapterItem;
    @Override
    public void applySkin() {
        super.applySkin();
        applyTheme();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new FeedbackItemHolder(view);
        // Only the expand button is wired here, and onClick checks for its id.
        holder.expandButton.setOnClickListener(this);
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_btn_expend) {
            // The id is captured before the request so the callback can tell whether the card was
            // rebound to a different feedback while waiting.
            final int feedbackId = replyData.getId();
            RoomApiClient.getInstance().getRoomList(feedbackId, new SubscriberAdapter<List<RoomListResp.FeedbackItem>>() {
                @Override
                public void onNext(List<RoomListResp.FeedbackItem> value) {
                    super.onNext(value);
                    // If the card now shows another entry, the result is dropped, because storing
                    // it would attach replies to the wrong feedback.
                    if(feedbackId == replyData.getId()) {
                        // A null list returns without touching the item, so the card keeps its
                        // current state.
                        if(value == null) {
                            ToastUtils.show("没有回复");
                            return;
                        }
                        // An empty list is still stored and rebound, so bindData takes the
                        // no-replies branch and, with reply flag 1, the expand button stays
                        // visible.
                        if(value.isEmpty()){
                            ToastUtils.show("没有回复");
                        }
                        replyData.setReplies(value);
                        // Rebinding with stored replies switches the card to its reply-list layout
                        // and hides the expand button.
                        bindData(adapterItem);
                    }
                }
            });
        }
    }

    @Override
    public void bindData(CardItem item) {
        adapterItem = item;
        replyData = (RoomListResp.FeedbackItem) adapterItem.getData();
        holder.contentView.setText(replyData.getContent());
        holder.tagView.setText(replyData.getTag());
        holder.timeView.setText(TimeFormatter2.formatDateTime(new Date(replyData.getTime())));
        // With no replies loaded, the list is hidden. Reply flag 1 shows the expand button and
        // pushes the list down by 32 * dp to make room for it; any other flag hides the button and
        // uses 6 * dp.
        if(CollectionUtils.isEmpty(replyData.getReplies())) {
            holder.replyList.setVisibility(GONE);
            holder.expandButton.setVisibility(replyData.getReplyFlag() == 1 ? VISIBLE : GONE);
            setListTopMargin(replyData.getReplyFlag() == 1 ? 32 * dp : 6 * dp);
        }else {
            holder.replyList.setVisibility(VISIBLE);
            holder.expandButton.setVisibility(GONE);
            // Rows from an earlier binding are cleared first; otherwise a recycled card would
            // stack duplicate reply rows.
            holder.replyList.removeAllViews();
            setListTopMargin(6 * dp);
            // Each reply gets a newly inflated row, and rows are not reused between bindings.
            for (int i = 0; i < replyData.getReplies().size(); i++) {
                ReplyItemHolder replyItem = new ReplyItemHolder();
                replyItem.bind(replyData.getReplies().get(i));
                holder.replyList.addView(replyItem.getView());
            }
        }

    }

    private void setListTopMargin(int margin) {
        // The cast requires the reply list's parent to be a RelativeLayout. Setting the params
        // back is what makes the new margin take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.replyList.getLayoutParams();
        params.topMargin = margin;
        holder.replyList.setLayoutParams(params);
    }

    public void applyTheme() {
        // holder is only created in initView, so a skin call before that does nothing; initView
        // then applies the theme itself.
        if (holder != null) {
            holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_page_title_divider_bg_color));
            holder.expandButton.setDrawableColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
            holder.tagView.setBackground(BackgroundDrawables.createColorBackground(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_focous_text_color)));
        }
    }

    static class FeedbackItemHolder {
        View divider;
        TextView tagView;
        TextView contentView;
        TextView timeView;
        LinearLayout replyList;
        TextDrawableView expandButton;

        FeedbackItemHolder(View view) {
            divider = view.findViewById(R.id.feedback_item_line);
            tagView = (TextView) view.findViewById(R.id.tv_item_tag);
            contentView = (TextView) view.findViewById(R.id.tv_item_content);
            expandButton = (TextDrawableView) view.findViewById(R.id.tv_btn_expend);
            replyList = (LinearLayout) view.findViewById(R.id.layout_list);
            timeView = (TextView) view.findViewById(R.id.tv_item_time);
        }
    }


    /**
     * Declared as a non-static inner class so it can inflate rows through the enclosing card's
     * context.
     */
    public class ReplyItemHolder {
        private View itemView;
        TextView timeView;
        TextView contentView;

        private RoomListResp.FeedbackItem replyData;

        public ReplyItemHolder() {
            // The row is inflated with a null parent, so layout_ attributes on its root are
            // ignored and it takes the list's default params when added.
            itemView = LayoutInflater.from(FeedbackItemCardImpl.this.getContext()).inflate(R.layout.feedback_item_card_reply_impl,null);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
        }

        public void bind(RoomListResp.FeedbackItem replyItem) {
            replyData = replyItem;
            contentView.setText(replyData.getContent());
            timeView.setText(TimeFormatter2.formatDateTime(new Date(replyData.getTime())));
        }

        public View getView() {
            return itemView;
        }
    }
}
