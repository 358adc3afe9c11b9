/*
 * Invite screen that shows the signed-in user's invite count, remaining count and balance, with
 * rule text read from configuration. initPage binds the views, wires the back and detail buttons,
 * then requests wallet data. InviteCallback fills the counters, or it shows an error view whose
 * retry calls loadInviteData again. For a signed-out user no request is made.
 */
package com.galvivo.module.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.request.utils.AccountApiClient;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.user.UserProvider;
import com.galvivo.views.StatefulLayout;

import app.utils.ConfigManager;

public class ActivityInvite extends SwipeActivity implements View.OnClickListener {
   ViewHolder viewHolder;

   /**
    * Package-private so InviteCallback's retry can call it again.
    */
   final void loadInviteData() {
      if (!UserProvider.getInstance().isLogin()) {
         return;
      }

      // Loading is shown before the request so that it replaces any earlier error view while the
      // request runs.
      viewHolder.stateLayout.showLoading();
      AccountApiClient.getInstance().getRechargeConfig(new InviteCallback(this));
   }

   @Override
   protected void initPage(Bundle savedInstanceState) {
      // The holder must exist before loadInviteData, because the callback writes into its views.
      viewHolder = new ViewHolder(this);
      viewHolder.backLayout.setOnClickListener(this);
      viewHolder.detailButton.setOnClickListener(this);
      // Falls back to AppConfig.emptyString when the configuration has no value for this key.
      String text = ConfigManager.getInstance().getString("config.invite.introduce", AppConfig.emptyString);
      viewHolder.ruleText.setText(text);
      loadInviteData();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_invite;
   }

   @Override
   public void onClick(View view) {
      // The two ids are checked separately: the back layout finishes the screen, and the detail
      // button opens the detail screen, which itself turns away signed-out users.
      if (view.getId() == R.id.layout_back) {
         finish();
      }
      if (view.getId() == R.id.btn_detail) {
         ActivityInviteDetail.start(this);
      }
   }

   static class ViewHolder {
      LinearLayout backLayout;
      TextView inviteText;
      LinearLayout tab1Layout;
      TextView remainText;
      LinearLayout tab2Layout;
      TextView balanceText;
      LinearLayout tab3Layout;
      TextView ruleText;
      StatefulLayout stateLayout;
      Button detailButton;

      ViewHolder(Activity root) {
         backLayout = (LinearLayout) root.findViewById(R.id.layout_back);
         inviteText = (TextView) root.findViewById(R.id.tv_invite);
         tab1Layout = (LinearLayout) root.findViewById(R.id.layout_tab_1);
         remainText = (TextView) root.findViewById(R.id.tv_remain);
         tab2Layout = (LinearLayout) root.findViewById(R.id.layout_tab_2);
         balanceText = (TextView) root.findViewById(R.id.tv_balance);
         tab3Layout = (LinearLayout) root.findViewById(R.id.layout_tab_3);
         ruleText = (TextView) root.findViewById(R.id.tv_rule);
         stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
         detailButton = (Button) root.findViewById(R.id.btn_detail);
      }
   }
}
