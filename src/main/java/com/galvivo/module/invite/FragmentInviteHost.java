/*
 * Pager host for invite records. It requests wallet data, and InviteHostCallback stores the
 * balance in a static field, binds it to the title card and builds two list pages. Each page gets
 * a PagerTag whose string array holds a status value for its request URL and a count for its tab
 * title. The selected tab is marked by a short rounded red line: PagerDecorator is fed the scroll
 * state and calls back into drawIndicator.
 */
package com.galvivo.module.invite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.card.InviteTitleCardImpl;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

public class FragmentInviteHost extends PagerHostFragment<InviteTitleView> implements View.OnClickListener, PagerDecorator.DecoratorCallback {
   ViewHolder viewHolder;

   /**
    * Static, so the last loaded balance is shared by every instance and stays after this fragment
    * is gone.
    */
   public static float balance;
   private ArrayList<FragmentOwner> pages;
   private Paint linePaint;
   private PagerDecorator pageIndicator;

   /**
    * Package-private so InviteHostCallback's retry can call it again.
    */
   final void loadData() {
      viewHolder.stateLayout.showLoading();
      AccountApiClient.getInstance().getRechargeConfig(new InviteHostCallback(this));
   }

   /**
    * Each call builds a new page list and replaces the previous one. Tags hold {status, count}:
    * FragmentInvitePager puts the first element into its URL, and InviteTitleView parses the
    * second as an integer.
    */
   final void setupPages(int remainCount, int inviteCount, int extraCount) {
      pages = new ArrayList<>();
      FragmentInvitePager layDay1 = new FragmentInvitePager();
      layDay1.setPagerTag(new PagerTag("成功邀请", new String[]{"3", inviteCount + ""}));
      pages.add(layDay1);

      FragmentInvitePager layDay2 = new FragmentInvitePager();
      layDay2.setPagerTag(new PagerTag("还在路上", new String[]{"0", remainCount + ""}));
      pages.add(layDay2);

      setFragments(pages);
   }

   @Override
   public int getLayoutId() {
      return R.layout.fragment_invite_host;
   }

   @Override
   protected void initPages() {
      // Views are bound and the decorator created before loadData, since the callback and
      // onIndexDraw both use them.
      viewHolder = new ViewHolder(this.getRootView());
      viewHolder.backLayout.setOnClickListener(this);
      pageIndicator = new PagerDecorator();
      loadData();
   }

   @Override
   public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
      // The paint is built on the first draw and reused after that; its stroke is 3 density units
      // wide.
      if (linePaint == null) {
         linePaint = new Paint();
         linePaint.setColor(getResources().getColor(R.color.colorRed));
         linePaint.setStrokeWidth(3 * density);
         linePaint.setAntiAlias(true);
         linePaint.setStrokeCap(Paint.Cap.ROUND);
      }
      // For example, a tab spanning 100 to 300 px gives centerX 200, and at density 2 the line
      // runs from x 188 to x 212.
      int centerX = left + (right - left) / 2;

      // short line centred on the tab, lifted 4 units from its edges
      canvas.drawLine(
              centerX - 6 * density, top - 4 * density,
              centerX + 6 * density, bottom - 4 * density,
              linePaint
      );
   }

   @Override
   public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int selectedTab, float offsetFactor, int cardId) {
      // Nothing is drawn while pageIndicator is null. Otherwise update receives the scroll
      // position first, and then draw is given this fragment as its callback.
      if (pageIndicator != null) {
         pageIndicator.update(scroller, canvas, selectedTab, offsetFactor);
         pageIndicator.draw(this);
      }
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == R.id.layout_back) {
         getActivity().finish();
      }
   }

   static class ViewHolder {
      LinearLayout backLayout;
      TextView titleText;
      InviteTitleCardImpl inviteTitle;
      HorizontalScrollView titleScroll;
      ViewPager viewPager;
      StatefulLayout stateLayout;

      ViewHolder(View root) {
         backLayout = (LinearLayout) root.findViewById(R.id.layout_back);
         titleText = (TextView) root.findViewById(R.id.tv_title);
         inviteTitle = (InviteTitleCardImpl) root.findViewById(R.id.invite_title);
         titleScroll = (HorizontalScrollView) root.findViewById(androidx.media3.cast.R.id.title_view);
         viewPager = (ViewPager) root.findViewById(R.id.view_pager);
         stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
      }
   }
}
