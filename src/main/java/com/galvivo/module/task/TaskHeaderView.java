/*
 * Task-page header that looks up its child views once, shows the reward coins from the RewardInfo
 * singleton as "+N金币", and renders an invite hint whose last six characters are a tappable link
 * into ActivityInviteDetail. InviteSpan reaches the hosting view's context through the outer
 * instance, and the LinkMovementMethod set on the info text is what routes taps on that text to
 * the span.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.request.net.data.RewardInfo;

public class TaskHeaderView extends BaseLayout implements View.OnClickListener {
    private HeaderViews views;
    private RewardInfo info;

    public TaskHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_header_view;
    }

    @Override
    protected void initViews(View rootView) {
        this.views = new HeaderViews(this);
        this.views.status.setOnClickListener(this);
        info = RewardInfo.getInstance();
        views.reward.setText("+" + info.getRewardCoins() + "金币");
        SpannableString spannableString = new SpannableString("邀请新用户安装即可获取奖励，查看邀请记录");
        // the trailing "查看邀请记录" part opens the invite history
        spannableString.setSpan(new InviteSpan(), 14, 20, 34);
        views.info.setText(spannableString);
        views.info.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Holds the header's child views, each fetched by id once from the root passed to the
     * constructor.
     */
    static class HeaderViews {

        TextView info;

        ImageView icon;

        TextView name;

        TextView reward;

        TextView status;

        TextView title;

        FrameLayout titleLayout;

        HeaderViews(View view) {
            title = (TextView) view.findViewById(R.id.tv_title);
            titleLayout = (FrameLayout) view.findViewById(R.id.layout_title);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            info = (TextView) view.findViewById(R.id.tv_info);
            reward = (TextView) view.findViewById(R.id.tv_reward);
            status = (TextView) view.findViewById(R.id.tv_status);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
    public class InviteSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View view) {
            ActivityInviteDetail.start(TaskHeaderView.this.getContext());
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(Color.parseColor("#ff00AAEE"));
        }
    }
}
