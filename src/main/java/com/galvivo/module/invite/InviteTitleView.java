/*
 * Tab title for the invite pager that shows the page name and a head count taken from its
 * PagerTag. Both texts turn red when the page is selected and grey otherwise.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import app.utils.TimeFormatter;

public class InviteTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;

    public InviteTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_title_view;
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean index, PagerTag tag) {
        if (index) {
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.colorRed));
            mViewHolder.infoText.setTextColor(getResources().getColor(R.color.colorRed));
        } else {
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.color_ff666666));
            mViewHolder.infoText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.nameText.setText(tag.name);
        // The second array element must be an integer string, or Integer.parseInt throws
        // NumberFormatException. For example "12" is formatted by TimeFormatter.formatCount and
        // shown with the 人 suffix.
        String[] groups = (String[]) tag.obj;
        String count = TimeFormatter.formatCount(Integer.parseInt(groups[1]));
        mViewHolder.infoText.setText(count + "人");
    }

    static class ViewHolder {
        TextView infoText;
        TextView nameText;

        ViewHolder(View root) {
            infoText = (TextView) root.findViewById(R.id.tv_info);
            nameText = (TextView) root.findViewById(R.id.tv_name);
        }
    }
}
