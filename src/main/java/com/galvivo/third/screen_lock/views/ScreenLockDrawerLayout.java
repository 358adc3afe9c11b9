/*
 * Vertical drawer driven by a Scroller. A GestureDetector turns drags into scroll steps, and on
 * release the drawer snaps either shut (0) or fully open (the measured height). computeScroll
 * advances the animation one frame at a time and reports scrollY/height as progress to the
 * ScrollListener. Gestures that start in the bottom strip (R.dimen.a tall) are taken from the
 * children once they travel more than 10dp. Reaching progress 1 posts BatteryState(3) on EventBus.
 */
package com.galvivo.third.screen_lock.views;

import app.utils.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.galvivo.third.R;

import com.galvivo.third.screen_lock.BatteryState;
import app.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockDrawerLayout extends RelativeLayout {

    public interface ScrollListener {
        void onScrolled(float progress);
    }

    public class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the current Y, so an upward drag gives positive
            // values and increases scrollY.
            smoothScrollBy(0, (int) distanceY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private ScrollListener scrollListener;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Context context;
    private float downY = 0f;
    private int viewHeight = 0;
    private int threshold = 0;
    private float lastProgress = 0;

    public ScreenLockDrawerLayout(Context context) {
        super(context);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScreenLockDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void postDrawerEvent() {
        EventBus.getDefault().post(new BatteryState(3));
    }

    protected void smoothScrollBy(int dx, int dy) {
        // Starts from the scroller's final position rather than its current one, so calls stack
        // onto the pending target. For example, with a target of 100, scrolling by 20 aims at 120.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * Moves the animation target to the fully open offset, viewHeight.
     */
    public void settle() {
        smoothScrollTo(0, viewHeight);
    }

    protected void init() {
        context = getContext();
        // Release point that decides between snapping shut and snapping open.
        threshold = DensityUtil.dp2px(100.0F);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs. Each frame applies the
        // interpolated position, and postInvalidate schedules the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // For example, scrollY 540 with a height of 1080 gives progress 0.5.
            float progress = (float) getScrollY() / getHeight();
            if (scrollListener != null) {
                scrollListener.onScrolled(progress);
            }
            // lastProgress is only ever set here, and only to 1, so the event fires on the first
            // frame that reaches exactly 1 and not on later ones.
            if (lastProgress != progress && progress == 1) {
                postDrawerEvent();
                lastProgress = progress;
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    protected void smoothScrollTo(int destX, int destY) {
        // Converts an absolute target into a delta from the scroller's final position, to match
        // smoothScrollBy.
        smoothScrollBy(destX - scroller.getFinalX(), destY - scroller.getFinalY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only gestures inside the bottom strip are considered. The down event records downY and
        // primes the detector, so a later interception has a start point.
        if (ev.getY() > getHeight() - getResources().getDimension(R.dimen.a)) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                return super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                //防止单击误触
                Logger.e("ScreenLockDrawerLayout","onInterceptTouchEvent move");
                // Moves of 10dp or less stay with the children, so a tap on a child still counts
                // as a click.
                if (Math.abs(downY - ev.getY()) > DensityUtil.dp2px(10.0F)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is the scroll offset of the fully open state.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                float dis_y = event.getY() - downY;
                // A downward drag while already at or above the top is consumed without scrolling,
                // so the drawer never scrolls below 0.
                if (dis_y >= 0 && getScrollY() <= 0) {
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // For example, releasing at 80dp snaps shut, while releasing at 150dp snaps open
                // to viewHeight.
                if (getScrollY() < threshold) {
                    smoothScrollTo(0, 0);
                } else {
                    smoothScrollTo(0, viewHeight);
                }
                super.onTouchEvent(event);
                return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnScollerListener(ScrollListener scollListener) {
        this.scrollListener = scollListener;
    }
}
