/*
 * Player controller base that takes the episode, source, skip-head, speed, auto-close, play-next
 * and danmu-setting controls from the inflated layout and turns their clicks into
 * PlayerActionEvent posts on the default EventBus. initViews must run first, because it fills the
 * view fields that setDramaInfo, setSpeedUpAnimVisibility, releaseDanmu and the battery refresh
 * use later. The play-next button starts hidden, and setDramaInfo shows it only when the drama has
 * more than one video. Subclasses choose the layout through getLayoutId and may hide or reveal
 * further controls.
 */
package com.galvivo.module.player.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvivo.third.screen_lock.BatteryState;
import com.galvivo.third.screen_lock.BatteryStateGroup;

import com.dandanaixc.android.R;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.third.screen_lock.views.MoviePlayBatteryView;
import com.galvivo.views.DanmuCommentView;

import app.parse.DramaTitles;

import org.greenrobot.eventbus.EventBus;

import app.events.PlayerActionEvent;

public class BasePlayerControllerLayout extends PlayerControllerImpl {


    /**
     * Views looked up in initViews; each one posts its own PlayerActionEvent code when it is
     * clicked.
     */
    private View episodeSourceView, episodeSelectorView, skipHeadView, episodeSpeedView, autoCloseView;
    private DanmuCommentView danmuCommentView;

    protected View playNextButton;
    private MoviePlayBatteryView batteryView;

    private View speedUpTipsView;
    private View speedUpArrowOneView, speedUpArrowTwoView;
    /**
     * Blink animators for the two speed-up arrows. They are rebuilt on each show, cancelled on
     * hide, and stay null until the tips are first shown.
     */
    ObjectAnimator arrowOneAnimator, arrowTwoAnimator;

    private ImageView danmuSettingView;
    /**
     * Public so that subclasses and callers can hide the right-hand settings column directly.
     */
    public LinearLayout rightSettingLayout;

    public BasePlayerControllerLayout(Context context) {
        super(context);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayerControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Fades from 0.1 to full alpha in 800 ms and back again, forever, so one dim-bright-dim cycle
     * takes 1600 ms. The alpha is set to 0.1 first so the view starts dim before the first frame;
     * the caller must start the animator.
     */
    private ObjectAnimator createBlinkAnimator(View target) {
        target.setAlpha(0.1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        return animator;
    }

    @Override
    public void setTapConfirmed(boolean enable) {
        // Battery level is refreshed only when enabling, and before the base class handles the tap
        // state.
        if (enable) {
            setBatteryState(batteryView, BatteryStateGroup.INSTANCE);
        }
        super.setTapConfirmed(enable);
    }

    @Override
    protected void initViews(View view) {
        // Base views must be set up before the lookups for the views this layer adds.
        super.initViews(view);

        episodeSourceView = view.findViewById(R.id.tv_episode_source);
        episodeSelectorView = view.findViewById(R.id.tv_episode_selector);
        skipHeadView = view.findViewById(R.id.tv_skip_head);
        episodeSpeedView = view.findViewById(R.id.tv_episode_speed);
        danmuCommentView = view.findViewById(R.id.danmu_comment_view);

        autoCloseView = view.findViewById(R.id.image_auto_close);
        playNextButton = view.findViewById(R.id.btn_play_next);

        speedUpTipsView = view.findViewById(R.id.ll_speed_up_tips);

        speedUpArrowOneView = view.findViewById(R.id.iv_speed_up_arrow1);
        speedUpArrowTwoView = view.findViewById(R.id.iv_speed_up_arrow2);
        batteryView = view.findViewById(R.id.battery_view);

        danmuSettingView = view.findViewById(R.id.iv_danmu_setting);

        rightSettingLayout = view.findViewById(R.id.ll_right_setting);

        // This layout is its own click listener, and onClick routes each click by view id.
        setClickListenerSafe(episodeSourceView,this);
        setClickListenerSafe(episodeSelectorView,this);
        setClickListenerSafe(skipHeadView,this);
        setClickListenerSafe(episodeSpeedView,this);
        setClickListenerSafe(autoCloseView,this);
        setClickListenerSafe(playNextButton,this);
        setClickListenerSafe(danmuSettingView,this);

        // Hidden by default; setDramaInfo decides whether a drama with several videos shows it.
        setVisibilitySafe(playNextButton,GONE);
        // Shows the current battery state as soon as the controls exist.
        setBatteryState(batteryView, BatteryStateGroup.INSTANCE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_controller_for_land;
    }

    /**
     * The null check lets a layout without a battery view skip the update.
     */
    protected void setBatteryState(MoviePlayBatteryView view, BatteryState state) {
        if (view != null) {
            view.updateBattery(state);
        }
    }

    public void releaseDanmu() {
        if (danmuCommentView != null) {
            danmuCommentView.release();
        }
    }

    /**
     * The title is always set through DramaTitles, even when mDramaBean is null. Example: a drama
     * with one video hides play-next. With three videos the button becomes visible, except inside
     * RoomDetailActvity, where it keeps its earlier visibility, which initViews left as GONE.
     */
    public void setDramaInfo(DramaBean mDramaBean, DramaVideosBean mVideoBean) {
        setVideoName(DramaTitles.getTitle(mDramaBean,mVideoBean));
        if (mDramaBean == null || mDramaBean.getVideos() == null || mDramaBean.getVideos().size() <= 1) {
            setVisibilitySafe(playNextButton,GONE);
        } else {
            if(!(getContext() instanceof RoomDetailActvity)){
                setVisibilitySafe(playNextButton,VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; ids not listed below post nothing from here.
        super.onClick(v);
        if (v.getId() == R.id.tv_episode_selector) {
            // Each control maps to a fixed numeric code, and that code is the only data the event
            // carries.
            EventBus.getDefault().post(new PlayerActionEvent(0));
        } else if (v.getId() == R.id.tv_episode_source) {
            EventBus.getDefault().post(new PlayerActionEvent(1));
        } else if (v.getId() == R.id.tv_skip_head) {
            EventBus.getDefault().post(new PlayerActionEvent(6));
        } else if (v.getId() == R.id.tv_episode_speed) {
            EventBus.getDefault().post(new PlayerActionEvent(2));
        } else if (v.getId() == R.id.image_auto_close) {
            EventBus.getDefault().post(new PlayerActionEvent(4));
        } else if (v.getId() == R.id.btn_play_next) {
            EventBus.getDefault().post(new PlayerActionEvent(5));
        } else if (v.getId() == R.id.iv_danmu_setting) {
            EventBus.getDefault().post(new PlayerActionEvent(7));
        }
    }

    @Override
    public void setSpeedUpAnimVisibility(boolean show) {
        // Showing starts fresh animators on both arrows. Hiding cancels whichever animators were
        // created, and the null checks cover a hide that comes before any show.
        if (show) {
            setVisibilitySafe(speedUpTipsView,VISIBLE);
            arrowOneAnimator = createBlinkAnimator(speedUpArrowOneView);
            arrowTwoAnimator = createBlinkAnimator(speedUpArrowTwoView);
            arrowOneAnimator.start();
            arrowTwoAnimator.start();
        } else {
            setVisibilitySafe(speedUpTipsView,GONE);
            if (arrowOneAnimator != null) {
                arrowOneAnimator.cancel();
            }
            if (arrowTwoAnimator != null) {
                arrowTwoAnimator.cancel();
            }
        }
    }


}
