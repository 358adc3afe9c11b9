/*
 * Binds a CommentRequest to a row showing its author, time and text and, for card type 28, up to
 * two reply previews and a reply count. bindData stores the item first, because isDramaComment
 * reads cardItem when bindReplies and onClick run. A tap posts a CommentDetailEvent carrying the
 * comment, but only for type 28. A long press opens a copy/translate menu, and handleMenuItem acts
 * on the chosen position.
 */
package com.galvivo.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.translate.TranslateHelper;
import com.galvivo.request.net.data.CommentRequest;
import com.galvivo.views.popmenu.PopMenuManager;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.events.CommentDetailEvent;
import app.image.ImageLoader;
import app.utils.AppContext;
import app.utils.TimeFormatter2;

/** A comment row (card 28 in a drama's comments, card 29 for a reply): tap opens the comment's detail, long press a copy/translate menu. */
public class CommentCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView replyCountView;
    private TextView repliesView;
    private CommentRequest comment;
    private CardItem cardItem;

    public CommentCardImpl(Context context) {
        super(context);
    }

    public CommentCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This static entry only passes on the position; the view and item arguments are not used.
     */
    public static void handleMenuItemFrom(CommentCardImpl card, View view, String item, int position) {
        card.handleMenuItem(position);
    }

    private void handleMenuItem(int position) {
        // A long press before any bind leaves comment null, so a menu choice then does nothing.
        if (comment == null) {
            return;
        }
        // The positions follow the list order in onLongClick: 0 copies and 1 translates; any other
        // position is ignored.
        switch (position) {
            case 0:
                ClipboardManager cm = (ClipboardManager) AppContext.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw comment text, without the reply prefix the row may show.
                cm.setPrimaryClip(ClipData.newPlainText("Label", comment.getContent()));
                ToastUtils.getInstance().show("复制成功!");
                break;
            case 1:
                TranslateHelper.translate(getContext(), comment.getContent());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_comment;
    }

    @Override
    protected void initView(View root) {
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        replyCountView = findViewById(R.id.tv_reply_count);
        repliesView = findViewById(R.id.tv_replies);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        cardItem = item;
        mCardItemData = item;
        // The item's data must be a CommentRequest; any other type throws ClassCastException here.
        comment = (CommentRequest) item.getData();
        CommentRequest.UserInfo user = comment.getUser();
        nameView.setText(user != null ? user.getNickname() : "");
        if (user != null && user.getAvatar() != null) {
            ImageLoader.loadWithPlaceholder(avatarView, user.getAvatar().getUrl(), R.mipmap.user_icon_default);
        } else {
            avatarView.setImageResource(R.mipmap.user_icon_default);
        }
        // A creation time of 0 or less shows an empty label rather than a formatted epoch date.
        timeView.setText(comment.getCreateTime() > 0 ? TimeFormatter2.format(new Date(comment.getCreateTime())) : "");
        CommentRequest.UserInfo replyUser = comment.getReplyUser();
        if (replyUser != null && !TextUtils.isEmpty(replyUser.getNickname())) {
            // A reply to another user is shown with that user's nickname put in front of the text.
            contentView.setText("回复 @" + replyUser.getNickname() + "：" + comment.getContent());
        } else {
            contentView.setText(comment.getContent());
        }
        bindReplies();
    }

    private void bindReplies() {
        List<CommentRequest> replies = comment.getReplies();
        // Previews appear only on type 28 rows, so reply rows (type 29) never show nested replies.
        boolean showReplies = isDramaComment() && replies != null && !replies.isEmpty();
        repliesView.setVisibility(showReplies ? VISIBLE : GONE);
        if (showReplies) {
            StringBuilder text = new StringBuilder();
            // At most two previews are shown, one per line, each as the nickname, then the
            // separator, then the text.
            for (int i = 0; i < replies.size() && i < 2; i++) {
                CommentRequest reply = replies.get(i);
                if (text.length() > 0) {
                    text.append('\n');
                }
                CommentRequest.UserInfo user = reply.getUser();
                text.append(user != null ? user.getNickname() : "").append("：").append(reply.getContent());
            }
            repliesView.setText(text);
        }
        // The count is the larger of the server's count and the number of loaded replies; for
        // example, a count of 0 with 3 loaded replies shows 3.
        int count = Math.max(comment.getCount(), replies != null ? replies.size() : 0);
        replyCountView.setVisibility(isDramaComment() && count > 0 ? VISIBLE : GONE);
        replyCountView.setText("共" + count + "条回复 >");
    }

    private boolean isDramaComment() {
        return cardItem != null && cardItem.cardType == 28;
    }

    @Override
    public void onClick(View v) {
        if (comment != null && isDramaComment()) {
            EventBus.getDefault().post(new CommentDetailEvent(true, comment));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        PopMenuManager.Instance.getInstance().showMenu(contentView, Arrays.asList("复制", "翻译"), new CommentCardMenuListener(this));
        return true;
    }
}
