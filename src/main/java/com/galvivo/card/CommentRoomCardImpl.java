/*
 * Shows one room chat message on a card inflated from comment_card_right_impl: bindData sets the
 * avatar, the name, and either text with coloured mentions or an emoji image looked up in
 * ChatSocketManager's emoji map. initView builds the holder that all later methods read, so it has
 * to run first. A long press on the text shows a two-entry menu, and its CommentRoomMenuListener
 * routes the choice back through handleMenuItemFrom, where position 0 copies the text and position
 * 1 translates it. onDataChanged puts the current user's new reply at the front of the comment
 * field's replies and bumps its count.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.translate.TranslateHelper;
import com.galvivo.request.utils.MovieApi;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.CustomRoundImageView;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.AppContext;
import app.list.DataListener;
import app.image.ImageLoader;
import com.galvivo.module.room.detail.ChatItemData;
import com.galvivo.module.room.ChatSocketManager;

public class CommentRoomCardImpl extends AbsCardItemView implements View.OnClickListener, DataListener, View.OnLongClickListener {

    public CommentRoomCardImpl(Context context) {

        super(context);


    }

    public CommentRoomCardImpl(Context context, AttributeSet attrs) {


        super(context, attrs);


    }

    public CommentRoomCardImpl(Context context, AttributeSet attrs, int defStyle) {


        super(context, attrs, defStyle);


    }

    /**
     * Null until initView creates it; binding and both menu actions read the child views through
     * it.
     */
    public CommentRoomViewHolder holder;
    /**
     * Target of onDataChanged; a type 0 call with this still null throws, since it is used without
     * a check.
     */
    public CommentRequest comment;
    private UserModel user;
    private MovieApi netData;

    // Entry point for the long-press menu listener
    public static void handleMenuItemFrom(CommentRoomCardImpl comImpl, View view, String menuItem, int position) {
        comImpl.handleMenuItem(view, menuItem, position);
    }

    private SpannableString highlightMentions(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        Pattern word = Pattern.compile("@(.*) ");
        Matcher matcher = word.matcher(spannableString);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF198ACB);
        while (matcher.find()) {
            spannableString.setSpan(blueSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private void handleMenuItem(View view, String menuItem, int position) {
        // Index 0 copies and index 1 translates, matching the label order passed to showMenu in
        // onLongClick. Other indexes are ignored.
        switch (position) {
            case 0:
                ClipboardManager cm = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the text currently in contentView goes into the clip, under a fixed label.
                ClipData clipData = ClipData.newPlainText("Label", holder.contentView.getText().toString());
                cm.setPrimaryClip(clipData);
                ToastUtils.getInstance().show("复制成功!");
                break;
            case 1:
                TranslateHelper.translate(getContext(), holder.contentView.getText().toString());
                break;
        }
    }

    // Type 0 carries the text of a new reply, which is prepended to the comment's replies
    @Override
    public void onDataChanged(int type, Object data) {
        // Non-zero types and null data are ignored. The payload is cast to String, so any other
        // type throws here.
        if (type != 0 || data == null) {
            return;
        }
        // One call adds one to the count, for example 9 to 10, matching the single reply added at
        // the end.
        comment.setCount(comment.getCount() + 1);

        CommentRequest commentRequest = new CommentRequest();
        commentRequest.setTargetId(comment.getTargetId());
        commentRequest.setTargetType(comment.getTargetType());
        commentRequest.setContent((String) data);
        CommentRequest.CommentUserInfo userInfo = new CommentRequest.CommentUserInfo();
        CommentRequest.CommentUserInfo.CommentUserDetail userDetail = new CommentRequest.CommentUserInfo.CommentUserDetail();

        // The author fields come from the logged-in user. getUser() is used unchecked, while a
        // null detail just leaves the avatar empty.
        UserResp userResp = UserProvider.getInstance().getUserInfo();
        userInfo.setUserId(userResp.getUser().getUserId());
        userInfo.setUserName(userResp.getUser().getName());
        if (userResp.getUserDetail() != null) {
            userDetail.setAvatar(userResp.getUserDetail().getAvatar());
        }
        userInfo.setUserDetail(userDetail);
        commentRequest.setUserInfo(userInfo);
        // When the comment has no list yet, a fresh one is created and written back with
        // setReplies. Inserting at 0 keeps the newest reply on top.
        List<CommentRequest> replies = comment.getReplies();
        if (replies == null) {
            replies = new ArrayList<>();
        }
        replies.add(0, commentRequest);
        comment.setReplies(replies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_card_right_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new CommentRoomViewHolder(view);
        // Only the message text reacts to a long press; the avatar and name do not.
        holder.contentView.setOnLongClickListener(this);
        user = UserProvider.getInstance().getUserInfo();
        netData = MovieApi.getInstance();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View view) {
        // The label order here decides the positions handled in handleMenuItem. Returning true
        // marks the long press as handled, so no click is delivered after it.
        PopMenuManager.Instance.getInstance().showMenu(this.holder.contentView, Arrays.asList("复制", "翻译"), new CommentRoomMenuListener(this));
        return true;
    }

    @Override
    public void bindData(CardItem item) {
        // Expects a ChatItemData payload; another type fails the cast.
        bindData((ChatItemData) item.getData());
    }


    public void bindData(ChatItemData commentRoomModel) {
        // Without a URL the default icon is set at once, so a recycled card drops the previous
        // avatar instead of showing it.
        if (commentRoomModel.avatarUrl != null) {
            ImageLoader.loadWithPlaceholder(holder.userPicView, commentRoomModel.avatarUrl, R.mipmap.user_icon_default);
        } else {
            holder.userPicView.setImageResource(R.mipmap.user_icon_default);
        }
        holder.nameView.setText(commentRoomModel.userName);

        // Format 0 means text; any other format shows the emoji keyed by the content parsed as an
        // int. Setting both views' visibility in each branch keeps a reused card from showing text
        // and emoji together.
        if (commentRoomModel.format == 0) {
            holder.emojiView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(highlightMentions(commentRoomModel.content));
        } else {
            holder.contentView.setVisibility(View.GONE);
            holder.emojiView.setVisibility(View.VISIBLE);
            // Non-numeric content, for example "hi", makes Integer.parseInt throw
            // NumberFormatException.
            holder.emojiView.setImageResource(ChatSocketManager.getInstance().getEmojiMap().get(Integer.parseInt(commentRoomModel.content)));
        }

    }

    /**
     * Keeps references to the card's child views, found once in initView.
     */
    static class CommentRoomViewHolder {
        TextView nameView;
        TextView contentView;
        LinearLayout optLayout;

        private CustomRoundImageView userPicView;

        ImageView emojiView;

        CommentRoomViewHolder(View view) {

            nameView = view.findViewById(R.id.tv_name);
            contentView = view.findViewById(R.id.tv_content);
            optLayout = view.findViewById(R.id.layout_opt);
            emojiView = view.findViewById(R.id.iv_emoji);
            userPicView = view.findViewById(R.id.rl_user_pic);
        }
    }
}
