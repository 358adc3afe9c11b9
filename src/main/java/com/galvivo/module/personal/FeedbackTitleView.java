/*
 * Shows a pager tab's name and restyles it when its page is selected or deselected.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/** The tab title of a feedback page ("反馈问题" / "我的反馈"). */
public class FeedbackTitleView extends PagerTitleView {
    private TextView titleText;

    public FeedbackTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_title_view;
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        titleText.setText(tag.name);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag tag) {
        // A selected tab switches to a highlight color and fake bold; a deselected one returns to
        // grey at normal weight. invalidate is needed because changing the paint directly does not
        // trigger a redraw by itself.
        super.onPageSelected(selected, tag);
        titleText.setTextColor(selected ? 0xFFE9463C : 0xFF666666);
        titleText.getPaint().setFakeBoldText(selected);
        titleText.invalidate();
    }
}
