/*
 * Invite detail screen whose static start method opens it only for a signed-in user; otherwise it
 * shows a login-prompt toast and returns, and the page itself only supplies its layout.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dandanaixc.android.R;
import com.galvivo.base.SwipeFragmentActivity;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.ToastUtils;

public class ActivityInviteDetail extends SwipeFragmentActivity {
   public static void start(Context context) {
      if (!UserProvider.getInstance().isLogin()) {
         ToastUtils.show("请登录后再试！");
         return;
      }

      Intent intent = new Intent(context, ActivityInviteDetail.class);
      context.startActivity(intent);
   }

   @Override
   protected void initPage(Bundle savedInstanceState) {
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_invite_detail;
   }
}
