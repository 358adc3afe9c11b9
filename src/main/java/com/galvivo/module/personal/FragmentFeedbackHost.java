/*
 * A host screen that shows either the feedback form or the list of the user's past feedback. Which
 * one it shows depends on an "isFeedbackList" intent extra. The static starters always set that
 * flag to false, so they open the form and pass movie details in the extras for the form to read.
 * initPages builds the single page, sets the title and registers with EventBus. onDestroy
 * unregisters. The pager's title decorator calls back into drawIndicator to draw a short line
 * under the current tab.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.utils.DensityUtil;
import com.dandanaixc.android.R;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import app.skin.BackgroundDrawables;
import app.events.FeedbackSuccessEvent;
import skin.SkinManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentFeedbackHost extends PagerHostFragment<FeedbackTitleView> implements View.OnClickListener, PagerDecorator.DecoratorCallback {

    private UserModel userModel;
    private FeedbackHostViewHolder hostViews;
    private PagerDecorator titleDecorator;
    private Paint indicatorPaint;

    /**
     * Applies skin colors to the two dividers, the back icon tint and the page background. It
     * returns early when the view holder has not been created yet.
     */
    private void refreshSkin() {
        if (hostViews != null) {
            hostViews.feedbackPageLine.setBackgroundColor(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_page_title_divider_bg_color));
            hostViews.feedbackLine.setBackgroundColor(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_page_title_divider_bg_color));
            hostViews.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_maintitle_text_color), PorterDuff.Mode.SRC_IN);
            BackgroundDrawables.applyPageBackground(hostViews.feedbackLayout, R.id.skin_default_page_bg_gradient_switch, R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction, R.color.skin_default_page_bg_gradient_start,
                    R.color.skin_default_page_bg_gradient_end);
        }
    }

    /**
     * Puts the movie data into the activity extras with isFeedbackList set to false. That value
     * sends initPages down the form branch.
     */
    public static void startWithMovie(Context context, int movieId, String movieName, String source) {
        Bundle bundle = new Bundle();
        bundle.putInt("movieId", movieId);
        bundle.putString("movieName", movieName);
        bundle.putString("source", source);
        bundle.putBoolean("isFeedbackList", false);
        CommonFragmentActivity.start(context, FragmentFeedbackHost.class, bundle);
    }

    public static void startFromSource(Context context, String source) {
        // Opening without a movie uses -1 as the id and an empty name.
        startWithMovie(context, -1, "", source);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_host;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        refreshSkin();
    }

    @Override
    protected void initPages() {
        hostViews = new FeedbackHostViewHolder(getView());
        hostViews.backLayout.setOnClickListener(this);

        titleDecorator = new PagerDecorator();

        // The list is cleared and rebuilt on each call, so a repeated initPages never stacks
        // duplicate pages.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();

        if (getActivity() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // The list page is chosen only when the extras exist and explicitly set the flag.
            // Every other case, including a missing bundle, gets the edit form.
            if ((bundle != null) && bundle.getBoolean("isFeedbackList")) {
                if (UserProvider.getInstance().isLogin()) {
                    userModel = UserProvider.getInstance().getUserInfo();
                    if (userModel != null) {
                        // This only runs for a logged-in user whose user info is not null.
                        userModel.getUserMsg();
                    }
                }

                fragments.add(new FragmentFeedbackReply());
                fragments.get(0).setPagerTag(new PagerTag("我的反馈",1));

                hostViews.titleText.setText(R.string.my_feedback);
            } else {
                fragments.add(new FragmentFeedbackEdit());
                fragments.get(0).setPagerTag(new PagerTag("反馈问题",0));
                hostViews.titleText.setText(R.string.feedback_issue);
            }

        }
        // If getActivity() returned null above, setFragments receives an empty list.
        setFragments(fragments);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        refreshSkin();
    }

    static class FeedbackHostViewHolder {

        LinearLayout feedbackLayout;
        RelativeLayout topLayout;
        LinearLayout backLayout;
        ImageView backImage;
        View feedbackLine;
        View feedbackPageLine;
        TextView titleText;
        HorizontalScrollView titleScroll;
        ViewPager pager;

        FeedbackHostViewHolder(View view) {
            feedbackLayout = view.findViewById(R.id.feedback_layout);
            backLayout = view.findViewById(R.id.layout_back);
            backImage = view.findViewById(R.id.image_back);
            feedbackLine = view.findViewById(R.id.feedback_line);
            feedbackPageLine = view.findViewById(R.id.feedback_page_line);
            titleText = view.findViewById(R.id.tv_title);
            topLayout = view.findViewById(R.id.layout_top);
            titleScroll = view.findViewById(androidx.media3.cast.R.id.title_view);
            pager = view.findViewById(R.id.view_pager);
        }
    }

    @Override
    public void drawIndicator(Canvas canvas, int start, int top, int end, int bottom) {
        // The paint is built lazily on first draw, when resources are available. It sets density
        // to pixels per dp and gives the stroke a width of 2 dp.
        if (indicatorPaint == null) {
            this.density = DensityUtil.dp2px(1.0F);
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(R.color.colorRed));
            indicatorPaint.setStrokeWidth(this.density * 2);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // The line is centered on the tab and 12 dp wide. For example, a tab from 100 to 200 px
        // with a density of 2 gives centerX 150 and a line from 138 to 162 px, drawn 3 dp above
        // the given top and bottom.
        int centerX = start + (end - start) / 2;
        canvas.drawLine(centerX - this.density * 6, top - this.density * 3, centerX + this.density * 6, bottom - this.density * 3, indicatorPaint);
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float consumed, int color) {
        if (titleDecorator != null) {
            titleDecorator.update(scroller, canvas, index, consumed);
            // Passes this fragment as the DecoratorCallback, which lets the decorator reach
            // drawIndicator.
            titleDecorator.draw(this);
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFeedbackSuccessEvent(FeedbackSuccessEvent reply) {
        // Switches the pager to index 1. The reply list is reloaded only when a second page exists
        // and that page is a FragmentFeedbackReply.
        hostViews.pager.setCurrentItem(1, true);
        if (fragments.size() > 1 && fragments.get(1) instanceof FragmentFeedbackReply) {
            ((FragmentFeedbackReply) fragments.get(1)).reloadList();
        }
    }
}
