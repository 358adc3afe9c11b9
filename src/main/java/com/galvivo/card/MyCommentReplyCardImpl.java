/*
 * Shows one reply to the user's own comment: the replier's name and avatar, the time, the reply
 * content, the quoted parent comment, and a red dot while the reply is unread. initView hands this
 * card to a click listener. onReplyClick takes a card, opens its movie's detail page and, for an
 * unread comment, asks the server to mark it read, hiding the dot when the answer arrives. refresh
 * can be called again after binding to redraw from the same comment.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.CommentReplyInfo;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;

import java.util.Date;

import app.image.ImageLoader;
import app.net.NetworkUtils;
import app.utils.TimeFormatter2;

/**
 * 我的评论 回复
 */
public class MyCommentReplyCardImpl extends AbsCardItemView {
    public ReplyHolder holder;
    /**
     * Public so code outside the card, such as onReplyClick, can read it; null until the first
     * bind.
     */
    public CommentReplyInfo comment;

    public MyCommentReplyCardImpl(Context context) {
        super(context);
    }

    public MyCommentReplyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyCommentReplyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_my_comment_reply;
    }

    @Override
    protected void initView(View view) {
        holder = new ReplyHolder(view);
        view.setOnClickListener(new MyCommentReplyClickListener(this));
    }

    @Override
    public void bindData(CardItem item) {
        // No null check on the cast; null data makes refresh return early and leaves the previous
        // views as they were.
        comment = (CommentReplyInfo) item.getData();
        refresh();
    }

    public void refresh() {
        if (comment == null) {
            return;
        }
        CommentRequest publish = comment.getReply();
        if (publish != null) {
            // The dot's state comes from the reply object here, while onReplyClick checks the
            // comment's own isRead.
            holder.redDot.setVisibility(publish.isRead() ? View.INVISIBLE : View.VISIBLE);
            CommentRequest.UserInfo userInfo = publish.getUser();
            if (userInfo != null) {
                holder.userName.setText(userInfo.getNickname());
                if (userInfo.getAvatar() != null) {
                    ImageLoader.loadWithPlaceholder(holder.avatar, userInfo.getAvatar().getUrl(), R.mipmap.user_icon_default);
                }
            }
            // createTime is passed to Date as milliseconds since the epoch.
            String timeDate = TimeFormatter2.format(new Date(publish.getCreateTime()));
            holder.timeView.setText(timeDate + "");
            // The prefix is greyed through a font tag in legacy HTML mode, and the reply content
            // follows it.
            Spanned timeSpan = Html.fromHtml("回复<font color='#818183'>" + " 我的评论：" + "</font>" + publish.getContent(), Html.FROM_HTML_MODE_LEGACY);
            holder.contentView.setText(timeSpan);
        }

        CommentRequest parent = comment.getParentComment();
        if (parent != null) {
            // The parent content is inserted into the comment_ string resource as its format
            // argument.
            holder.replyView.setText(getResources().getString(R.string.comment_, parent.getContent()));
        }
    }

    public static void onReplyClick(MyCommentReplyCardImpl card, View view) {
        // Does nothing unless a comment is bound and its movie id is not -1. Example: an unread
        // comment for movie 42 opens movie 42 and then sends the comment's id as a string.
        if (card.comment != null && card.comment.getMovieId() != -1) {
            PlayDetailActvity.startWithId(card.getContext(), card.comment.getMovieId());

            if (!card.comment.isRead()) {
                card.setRead(String.valueOf(card.comment.getId()));
            }
        }
    }


    // 标记已读
    private void setRead(String favored) {
        // When offline, nothing is sent and the dot stays visible.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        RoomApiClient.getInstance().markCommentRead(favored, new SubscriberAdapter<String>() {
            @Override
            public void onNext(String response) {
                super.onNext(response);
                // Only the view changes; the comment's read flag is not updated here, so a later
                // click on this card sends the request again.
                holder.redDot.setVisibility(View.INVISIBLE);
            }
        });
    }

    static class ReplyHolder {
        ImageView avatar;
        TextView userName;
        TextView timeView;
        TextView contentView;
        TextView replyView;
        View redDot;

        ReplyHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.iv_user_pic);
            userName = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            replyView = (TextView) view.findViewById(R.id.tv_replay);
            redDot = view.findViewById(R.id.v_red_dot);
        }
    }
}
