/*
 * Shows the message-center menu, with an unread dot whose first state comes from the launching
 * Intent. The Launcher writes the has-new flag from UnreadMsgInfo into the Intent, and initPage
 * reads it to show or hide the dot. Clicks then close the screen, mark everything read on the
 * server, or open the comment-reply or feedback-reply lists.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.request.net.data.UnreadMsgInfo;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.widgets.ToastUtils;

/** The message center: comment replies and feedback replies, with the unread mark and "mark all read". */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The Intent extra key shared by Launcher and initPage; the two must match, or the dot stays
     * hidden.
     */
    private static final String EXTRA_HAS_NEW = "hasNewMsg";

    public static final Launcher launcher = new Launcher();

    private View newMsgView;

    public static class Launcher {
        public void start(Context context, UnreadMsgInfo info) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            // A null info counts as no new messages.
            intent.putExtra(EXTRA_HAS_NEW, info != null && info.hasNewMsg());
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        newMsgView = findViewById(R.id.view_new_msg);
        // The dot is hidden when the extra is missing, because the default is false.
        newMsgView.setVisibility(getIntent().getBooleanExtra(EXTRA_HAS_NEW, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_read_all).setOnClickListener(this);
        findViewById(R.id.layout_comment_reply).setOnClickListener(this);
        findViewById(R.id.layout_feedback_reply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_read_all) {
            // The dot is hidden only in onNext, after the server call succeeds. On error the dot
            // stays and the exception message is shown.
            AccountApiClient.getInstance().markAllRead(new SubscriberAdapter<String>() {
                @Override
                public void onError(@NonNull Throwable e) {
                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onNext(String result) {
                    newMsgView.setVisibility(View.GONE);
                    ToastUtils.show("已全部标记为已读");
                }
            });
        } else if (v.getId() == R.id.layout_comment_reply) {
            // Opening the comment replies clears the dot locally without a server call. Opening
            // the feedback replies leaves the dot as it is.
            newMsgView.setVisibility(View.GONE);
            CommentReplyListActivity.Companion.launch(this);
        } else if (v.getId() == R.id.layout_feedback_reply) {
            FeedbackReplyListActivity.Companion.launch(this);
        }
    }
}
