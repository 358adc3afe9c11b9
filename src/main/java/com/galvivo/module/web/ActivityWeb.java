/*
 * Hosts the web fragment and hands it the launch URL: a non-empty "url" extra is loaded at once,
 * otherwise the address input gets focus and the keyboard. Back presses go to the fragment first,
 * so it can close its search panel or walk page history before the activity closes.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;

public class ActivityWeb extends BaseActivity {

    private String url;
    private FragmentWeb webFragment;

    public static void start(Context context) {
        // A null URL makes initPage take the empty branch and focus the address input.
        startWithUrl(context, null);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        webFragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // TextUtils.isEmpty treats null and "" alike, so start() and startWithUrl(ctx, "") behave
        // the same.
        if (!TextUtils.isEmpty(url)) {
            webFragment.loadUrl(url);
        } else {
            webFragment.focusUrlInput();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it consumed the press; only otherwise does the activity
        // finish.
        if (webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
