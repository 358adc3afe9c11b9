/*
 * Hosts the player page's pager under a row of movie title tabs, with a divider line and a
 * custom-drawn indicator. The second tab's PagerTag carries a count in its obj field. setTabCount
 * writes that count when at least two titles exist; otherwise it parks the count in
 * pendingTabCount, which setPagerItems applies after the titles are built. The decorator created
 * in initDecorator draws over the title scroller after the base indicator. refreshSkin reapplies
 * skin colours to the divider and every title.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.views.MovieTitleView;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerHostLayout;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.List;

import app.utils.AppContext;
import com.galvivo.views.view_pager.PagerItem;
import skin.SkinManager;
import app.utils.DensityUtil;

public class MovieHostLayout extends PagerHostLayout<MovieTitleView>
		implements PagerDecorator.DecoratorCallback {
	public static class TitleHolder {
		public HorizontalScrollView titleScroll;
		public ViewPager pager;
		public View dividerLine;
		TitleHolder(View topView) {
			titleScroll = (HorizontalScrollView)topView.findViewById(androidx.media3.cast.R.id.title_view);
			pager = (ViewPager)topView.findViewById(R.id.view_pager);
			dividerLine = (View)topView.findViewById(R.id.movie_host_line);
		}
	}

	protected TitleHolder titleHolder;
	private PagerDecorator tabFragmentHelper;
	private int pendingTabCount;

	public MovieHostLayout(Context context) {
		super(context);
	}

	public MovieHostLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovieHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews(View topView) {
		super.initViews(topView);
		// Views are looked up in this layout itself rather than in topView, after the base class
		// has set up its own views.
		titleHolder = new TitleHolder(this);
	}

	@Override
	public void onIndexDraw(PagerTitleScroller h5ViewPagerLineView, Canvas canvas, int scrollWidth,
			float lineLeft, int lineWidth) {
		super.onIndexDraw(h5ViewPagerLineView, canvas, scrollWidth, lineLeft, lineWidth);
		if(tabFragmentHelper != null){
			tabFragmentHelper.draw(h5ViewPagerLineView,canvas,scrollWidth,lineLeft);
			// The decorator is given this layout as its callback on each draw, after it has drawn.
			tabFragmentHelper.setCallback(this);
		}
	}

	@Override
	protected void initDecorator() {
		tabFragmentHelper = new PagerDecorator();
	}

	@Override
	public void setPagerItems(List<PagerItem> items){
		super.setPagerItems(items);
		// A parked count of zero or less is ignored, so setTabCount(0) called before the titles
		// exist leaves the tag untouched.
		if(pendingTabCount > 0){
			setTabCount(pendingTabCount);
			pendingTabCount = 0;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.movie_host_layout;
	}
	private Paint indicatorPaint;
	@Override
	public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
		// The paint is built once, on the first draw. dpUnit is set to one dp in pixels, the
		// stroke is two dp wide with round ends, and the skin focus colour is read only at this
		// point.
		if (indicatorPaint == null) {
			dpUnit = DensityUtil.dp2px(1);
			indicatorPaint = new Paint();
			int focusColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_focous_text_color);
			indicatorPaint.setColor(focusColor);
			indicatorPaint.setStrokeWidth(dpUnit * 2);
			indicatorPaint.setAntiAlias(true);
			indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		// 线段从左侧缩进 8 个单位处开始，长 6 个单位
		float ind = dpUnit * 8f;
		float lineLength = dpUnit * 6f;

		// Example: with dpUnit 3 and left 100, the line runs from x 124 to x 142, and both ends
		// sit 21 pixels above top and bottom respectively.
		canvas.drawLine(left + ind, top - dpUnit * 7, left + ind + lineLength, bottom - dpUnit * 7, indicatorPaint);
	}

	public void refreshSkin(){
		if(titleHolder!=null) {
			titleHolder.dividerLine.setBackgroundColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_detail_divider_bg_color));
		}
		if(titleViews != null){
			for(int i = 0; i < titleViews.size(); i++){
				titleViews.get(i).applySkin();
			}
		}
	}

	public void incrementTabCount() {
		if(titleViews != null && titleViews.size()>1){
			PagerTag tag = titleViews.get(1).getPagerTag();
			// obj must already hold an Integer, since it is unboxed before one is added. With
			// fewer than two titles nothing happens, and unlike setTabCount nothing is parked.
			tag.obj = (int)tag.obj + 1;
			titleViews.get(1).setPagerTag(tag);
		}
	}

	
	public void setTabCount(int num) {
		if( titleViews!=null && titleViews.size()>1){
			PagerTag tag = titleViews.get(1).getPagerTag();
			tag.obj = num;
			titleViews.get(1).setPagerTag(tag);
		} else {
			pendingTabCount = num;
		}
	}
}
