package com.galvivo.module.feed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.ViewPagerAdapter;

public class MainPagerListenerImpl implements ViewPager.OnPageChangeListener {

    private int currentPosition;
    private ViewPagerAdapter adapter;


    private void scaleView(View view, float offset) {
        if (view == null) {
            return;
        }
        float sacle = 0.8f + offset * 0.2f;
        view.setScaleX(sacle);
        view.setScaleY(sacle);
    }

    private void scaleAdjacentPages(int position, float offset) {
        if (adapter == null) {
            return;
        }
        if (position - 1 >= 0) {
            scaleView((View) adapter.getViewCache().get(position - 1), offset);
        }
        if (position + 1 < adapter.getViewCache().size()) {
            scaleView((View) adapter.getViewCache().get(position + 1), offset);
        }

        scaleView((View) adapter.getViewCache().get(position), 1 - offset);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scaleAdjacentPages(position, positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != currentPosition) {
            scaleAdjacentPages(position, 0);
        }
        currentPosition = position;
    }
}
