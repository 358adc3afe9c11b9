/*
 * Starts the search screen, optionally with a keyword. On first creation it passes the keyword and
 * pick mode to a new FragmentSearchHost placed in layout_content.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;

/** The search screen: hosts FragmentSearchHost; started with "from" it returns the chosen drama as the result "data". */
public class ActivitySearch extends BaseActivity {
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_FROM = "from";

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * A null keyword is still put as an extra; the host ignores empty keywords. A context that is
     * not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the host together with its arguments, so
        // adding another host would stack a second one.
        if (savedInstanceState != null) {
            return;
        }
        FragmentSearchHost host = new FragmentSearchHost();
        Bundle args = new Bundle();
        args.putString(EXTRA_KEYWORD, getIntent().getStringExtra(EXTRA_KEYWORD));
        // Pick mode depends only on whether the intent has "from", not on its value; start does
        // not put it.
        args.putBoolean(EXTRA_FROM, getIntent().hasExtra(EXTRA_FROM));
        host.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, host).commit();
    }
}
