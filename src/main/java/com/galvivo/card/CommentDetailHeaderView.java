/*
 * Inflates a fixed header layout into itself when constructed and fills it from one
 * CommentRequest. bindComment shows the author, avatar or default icon, time and text, then counts
 * only the replies that CommentDetailHeaderFilter accepts, so the total shown can be lower than
 * the size of the reply list. CommentDetailLayout uses the static filterComment to choose which
 * replies become rows.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.request.net.data.CommentRequest;

import java.util.Date;
import java.util.List;

import app.image.ImageLoader;
import app.utils.TimeFormatter2;

/** The header of the comment detail list: the comment itself and the number of its replies. */
public class CommentDetailHeaderView extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView replyCountView;

    public CommentDetailHeaderView(Context context) {
        super(context);
        init();
    }

    public CommentDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** A reply is listed when it has text. */
    public static boolean filterComment(CommentDetailHeaderView header, CommentRequest reply) {
        // The header argument is never read; null replies and replies with empty text are left
        // out.
        return reply != null && !TextUtils.isEmpty(reply.getContent());
    }

    private void init() {
        setOrientation(VERTICAL);
        // Attaching to this view adds the inflated layout as its child, and because the fields
        // below come from it, init must run before bindComment.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_detail_header_view, this, true);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        replyCountView = findViewById(R.id.tv_reply_count);
    }

    /**
     * comment must not be null.
     */
    public void bindComment(CommentRequest comment) {
        CommentRequest.UserInfo user = comment.getUser();
        nameView.setText(user != null ? user.getNickname() : "");
        if (user != null && user.getAvatar() != null) {
            ImageLoader.loadWithPlaceholder(avatarView, user.getAvatar().getUrl(), R.mipmap.user_icon_default);
        } else {
            avatarView.setImageResource(R.mipmap.user_icon_default);
        }
        // A creation time of 0 or less leaves the time empty.
        timeView.setText(comment.getCreateTime() > 0 ? TimeFormatter2.format(new Date(comment.getCreateTime())) : "");
        contentView.setText(comment.getContent());
        // The count comes only from the loaded reply list; for example, 5 replies of which the
        // filter rejects 2 show a total of 3.
        int count = 0;
        List<CommentRequest> replies = comment.getReplies();
        if (replies != null) {
            CommentDetailHeaderFilter filter = new CommentDetailHeaderFilter(this);
            for (CommentRequest reply : replies) {
                if (filter.test(reply)) {
                    count++;
                }
            }
        }
        replyCountView.setText("全部回复（" + count + "）");
    }
}
