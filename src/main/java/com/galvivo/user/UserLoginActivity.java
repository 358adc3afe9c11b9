/*
 * Hosts the login form, a UserLoginFragment declared in the layout, and adds a close button that
 * finishes the activity. Activity results are forwarded to that fragment by hand, so it can react
 * to the register screen's result.
 */
package com.galvivo.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseActivity;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private UserLoginActivityViews views;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new UserLoginActivityViews(this);
        views.closeButton.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        views.loginFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.h) {
            finish();
        }
    }


    static class UserLoginActivityViews {
        ImageView closeButton;
        UserLoginFragment loginFragment;

        UserLoginActivityViews(FragmentActivity activity) {
            closeButton = activity.findViewById(R.id.h);
            // The fragment is looked up by container id in the support fragment manager, so this
            // must run after the layout holding it has been inflated.
            loginFragment = (UserLoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.f);
        }

    }
}
