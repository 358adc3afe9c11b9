package com.galvivo.module.feed;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.dandanaixc.android.R;

public class MainScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    private Scroller scroller;
    private View headerView;
    private View pagerLayout;
    private View viewPager;
    private boolean flinging = false;
    private Handler handler;

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setHeaderOffset(scroller.getCurrY());
                handler.post(this);
            } else {
                flinging = false;
            }
        }
    };


    public MainScrollingBehavior(Context context, AttributeSet attr) {
        super(context, attr);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    private float getCollapsedHeaderHeight() {
        return pagerLayout.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private float getTotalOffset() {
        return pagerLayout.getHeight() + getCollapsedHeaderHeight();
    }

    private boolean startFling(float velocityY) {
        float translationY = pagerLayout.getTranslationY();
        float miniume = -pagerLayout.getHeight();
        if (translationY != 0 && translationY != miniume) {
            boolean finalOpen = false;
            if (Math.abs(velocityY) <= 800) {
                finalOpen = Math.abs(translationY) < Math.abs(translationY - miniume);
                velocityY = 800;
            } else {
                finalOpen = !(velocityY > 0);
            }

            float finalY = finalOpen ? 0 : miniume;
            scroller.startScroll(0, (int) translationY, 0, (int) (finalY - translationY), (int) (1000000 / Math.abs(velocityY)));
            handler.post(scrollRunnable);
            flinging = true;
            return true;
        }

        return false;
    }

    private void setHeaderOffset(float offset) {
        float fraction = offset / pagerLayout.getHeight();
        pagerLayout.setTranslationY(offset);
        this.viewPager.setTranslationY(getCollapsedHeaderHeight() * 2 * fraction);
    }


    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        headerView = child;
        if (dependency != null && dependency.getId() == R.id.layout_pager) {
            pagerLayout = dependency;
            viewPager = dependency.findViewById(R.id.view_pager);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        headerView.setTranslationY(getTotalOffset() + pagerLayout.getTranslationY());
        return true;
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
        return startFling(velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {

        if (dy < 0) {
            return;
        }

        float offset = headerView.getTranslationY() - getTotalOffset() - dy;
        if (offset > -pagerLayout.getHeight()) {
            setHeaderOffset(offset);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            return;
        }

        float offset = headerView.getTranslationY() - getTotalOffset() - dyUnconsumed;
        if (offset < 0) {
            setHeaderOffset(offset);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        scroller.abortAnimation();
        flinging = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target) {
        if (!flinging) {
            startFling(800);
        }
    }
}
