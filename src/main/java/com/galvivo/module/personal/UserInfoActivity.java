/*
 * Shows the logged-in user's avatar, nickname, id, invite code and level, all read from
 * UserProvider in bindUser. The activity registers on EventBus in initPage and unregisters in
 * onDestroy. Between those two calls, an EventData of type 4 makes it read and display the user
 * again, so changes made in the account manager show up here. Tapping the invite code copies it to
 * the clipboard.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.user.LevelUtils;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.widgets.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.image.ImageLoader;
import app.util.holder.EventData;

/** The profile of the logged-in user; avatar and nickname open the account manager to change them. */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.layout_avatar).setOnClickListener(this);
        findViewById(R.id.layout_nickname).setOnClickListener(this);
        findViewById(R.id.layout_invite_code).setOnClickListener(this);
        // Registered before the first bind and paired with the unregister in onDestroy, so the bus
        // never keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        bindUser();
    }

    private void bindUser() {
        // With no user info the screen closes instead of showing empty fields.
        UserModel user = UserProvider.getInstance().getUserInfo();
        if (user == null) {
            finish();
            return;
        }
        // With no user detail, the avatar and invite code keep whatever the layout showed.
        if (user.getUserDetail() != null) {
            ImageLoader.loadAvatar(findViewById(R.id.iv_avatar), user.getUserDetail().getAvatar());
            ((TextView) findViewById(R.id.tv_invite_code)).setText(user.getUserDetail().getInviteCode());
        }
        if (user.getUser() != null) {
            ((TextView) findViewById(R.id.tv_nickname)).setText(user.getUser().getNickName());
            ((TextView) findViewById(R.id.tv_user_id)).setText(String.valueOf(user.getUser().getUserId()));
        }
        // An empty level name shows the fallback label instead.
        String level = LevelUtils.getLevelName();
        ((TextView) findViewById(R.id.tv_level)).setText(TextUtils.isEmpty(level) ? "普通用户" : level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(EventData event) {
        // Only type 4 rebinds; every other event type is ignored.
        if (event.type == 4) {
            bindUser();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.layout_avatar || v.getId() == R.id.layout_nickname) {
            startActivity(new Intent(this, ActivityAccountManager.class));
        } else if (v.getId() == R.id.layout_invite_code) {
            CharSequence code = ((TextView) findViewById(R.id.tv_invite_code)).getText();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty invite code, as when the user detail is missing, copies nothing and shows
            // no toast.
            if (clipboard != null && !TextUtils.isEmpty(code)) {
                clipboard.setPrimaryClip(ClipData.newPlainText("inviteCode", code));
                ToastUtils.show("已复制邀请码");
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
