/*
 * Shows a login screen titled by the caller, with a UserLoginFragment in the content container.
 * Activity results that reach this activity are forwarded to that fragment.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dandanaixc.android.R;
import com.galvivo.base.SwipeActivity;
import com.galvivo.user.UserLoginFragment;

/** The account login page under a given title (e.g. "切换账号"), hosting the login form. */
public class ActivityLoginV2 extends SwipeActivity {
    private static final String EXTRA_TITLE = "title";

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context, so it is added only in that case.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ActivityLoginV2.class);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_v2;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // On recreation the fragment manager restores the existing fragment. Adding it only on
        // first creation keeps a second login form from being stacked on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_login_content, new UserLoginFragment())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whichever fragment occupies the container; if none is attached,
        // the result goes no further.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_login_content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
