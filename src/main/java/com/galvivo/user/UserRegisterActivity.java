/*
 * Hosts the registration form, a fragment declared in its layout, and adds only a close button
 * that finishes the screen. Callers start it with launchForResult using request code 1001. The
 * fragment sets result code 1000 with name and pass extras when registration succeeds.
 */
package com.galvivo.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseActivity;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private ViewHolder views;

    public static void launchForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UserRegisterActivity.class), 1001);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new ViewHolder(this);
        views.closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    /**
     * Built in initPage; both lookups use ids from activity_user_register.
     */
    static class ViewHolder {
        ImageView closeButton;
        UserRegisterFragment fragment;

        ViewHolder(FragmentActivity activity) {
            closeButton = (ImageView) activity.findViewById(R.id.iv_close);
            fragment = (UserRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_register);
        }
    }
}
