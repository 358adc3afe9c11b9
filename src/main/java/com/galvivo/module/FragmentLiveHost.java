/*
 * Builds the live section as a pager of tabs: first a fixed recommended page, then one page for
 * each live category in the store. Title-bar drawing calls onIndexDraw, which passes the scroll
 * state to a PagerDecorator. The decorator then calls back into drawIndicator to draw a bitmap
 * under the current tab. The bitmap is loaded in onViewCreated, so no indicator is drawn until
 * then.
 */
package com.galvivo.module;

import app.utils.DrawableLoader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dandanaixc.android.R;
import com.galvivo.module.live.FragmentLiveHome;
import com.galvivo.module.live.FragmentLivePager;
import com.galvivo.module.live.LiveTitleView;
import com.galvivo.request.net.data.LiveCategory;
import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import app.list.ContentListener;

import app.util.holder.EventData;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppContext;
import app.store.LiveCategoryStore;

import app.events.DataState;

import app.cards.TabHelper;

import app.util.DimenUtils;

/**
 * 直播上级 fragment
 */
public class FragmentLiveHost extends PagerHostFragment<LiveTitleView> implements
		ContentListener,
		PagerDecorator.DecoratorCallback {

	private PagerDecorator indicatorHelper;
	private Bitmap indicatorBitmap;
	private Paint paint;


	@Override
	protected void initPages() {
		List<FragmentOwner> pagerList = new ArrayList<>();
		FragmentOwner mine = new FragmentLiveHome();
		// The recommended home page always takes index 0, ahead of every category page.
		mine.setPagerTag(new PagerTag("推荐", Integer.valueOf(0)));
		pagerList.add(mine);
		List<LiveCategory> list= LiveCategoryStore.getInstance().getCategories();
		if (list != null) {
			// i and j advance together, so j + 1 puts each category after the fixed page. Three
			// categories get indices 1, 2 and 3, each tagged with its category id as a string.
			for (int i = 0, j = 0; i < list.size(); i++, j++) {
				FragmentOwner fragment = new FragmentLivePager();
				fragment.setPagerTag(new PagerTag(list.get(i).getName(), j + 1, String.valueOf(list.get(i).getId())));
				pagerList.add(fragment);
			}
		}
		setFragments(pagerList);
		// Created after the pages are set; onIndexDraw skips drawing while this is null.
		indicatorHelper = new PagerDecorator();
	}


	@Override
	public int getLayoutId() {
		return R.layout.fragment_live_host;
	}

	@Override
	public void onIndexDraw(PagerTitleScroller mPagerTitleScroller, Canvas canvas, int posi, float vectOffset, int div) {
		if (indicatorHelper != null) {
			// The decorator works out positions from the scroller and offset, then calls
			// drawIndicator on this fragment.
			indicatorHelper.update(mPagerTitleScroller, canvas, posi, vectOffset);
			indicatorHelper.draw(this);
		}
	}

	@Override
	public void drawIndicator(Canvas canvas, int offset, int offsetX, int x1, int x2) {
		// The paint is created on first draw and reused afterwards; it is the paint passed when
		// the bitmap is drawn.
		if (paint == null) {
			paint = new Paint();
			paint.setColor(getResources().getColor(R.color.colorRed));
			paint.setStrokeWidth(density * 4);
			paint.setAntiAlias(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}
		int startX,startY;
		// Uses the midpoint between offset and x1; for example offset 100 and x1 200 give 150. The
		// bitmap is then drawn 14 density units left of that point and 18 above offsetX.
		startX = offset + (x1 - offset) / 2;
		startY = offsetX;
		if (indicatorBitmap != null) {
			canvas.drawBitmap(indicatorBitmap, startX - density * 14, startY - density * 18, paint);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Gives drawIndicator its bitmap; until this runs, the indicator is skipped.
		indicatorBitmap = DrawableLoader.getBitmap(R.drawable.xml_index_tab_indicator);
		view.setPadding(0, DimenUtils.getStatusBarHeight(AppContext.getContext()), 0,
				TabHelper.getBottomBarHeight(getActivity()));
	}

	@Override
	public void onStateChanged(DataState state) {

	}

	@Override
	public void onEvent(EventData event) {

	}

	@Override
	public boolean onBackPressed() {
		// Never consumes back presses, so handling passes on to the caller.
		return false;
	}
}
