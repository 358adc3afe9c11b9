/*
 * Shows one reply notification: an unread dot, the reply's short date, the reply's tag and content
 * merged into a single string, and the original feedback text. bindData pulls a FeedbackReplyInfo
 * from the CardItem. bindReply then fills the views from its reply and feedback halves, and either
 * half may be absent.
 */
package com.galvivo.card;

import app.utils.TimeFormatter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.FeedbackReplyInfo;
import com.galvivo.request.net.data.RoomListResp;

import java.util.Date;

public class FeedbackReplyCardImpl extends AbsCardItemView {

    public FeedbackReplyCardImpl(Context context) { super(context); }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs) { super(context, attrs); }

    public FeedbackReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /**
     * bindReply reads whatever is stored here, so reassigning it and calling bindReply redraws the
     * card without a new CardItem.
     */
    public FeedbackReplyInfo reply;
    public FeedbackReplyHolder holder;

    @Override
    protected int getLayoutId() {
        return R.layout.card_feedback_reply;
    }

    @Override
    protected void initView(View view) {
        holder = new FeedbackReplyHolder(view);
    }

    @Override
    public void bindData(CardItem item) {
        reply = (FeedbackReplyInfo) item.getData();
        bindReply();
    }

    public void bindReply() {
        // With nothing bound, the views keep whatever the previous binding left in them.
        if (this.reply == null) {
            return;
        }

        RoomListResp.FeedbackItem replyItem = this.reply.getReply();
        if (replyItem != null) {
            // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift when a
            // reply becomes read.
            holder.redDot.setVisibility(replyItem.isRead() ? View.INVISIBLE : View.VISIBLE);
            String time = TimeFormatter2.formatShortDate(new Date(replyItem.getTime()));
            holder.timeView.setText("" + time);
            // R.string._reply is a format string that takes the tag and the content as its two
            // arguments.
            holder.replyButton.setText(getResources().getString(R.string._reply, replyItem.getTag(), replyItem.getContent()));
        }

        RoomListResp.FeedbackItem contentItem = this.reply.getFeedback();
        // If the feedback half is missing, the content view keeps its text from any earlier
        // binding.
        if (contentItem != null) {
            holder.contentView.setText(contentItem.getContent());
        }
    }

    static class FeedbackReplyHolder {
        ImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView replyButton;
        View redDot;

        FeedbackReplyHolder(View view) {
            avatar = view.findViewById(R.id.iv_user_pic);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
            contentView = view.findViewById(R.id.tv_content);
            replyButton = view.findViewById(R.id.tv_replay);
            redDot = view.findViewById(R.id.v_red_dot);
        }
    }
}
