/*
 * Starts the given fragment class inside this activity with no extra arguments, using the
 * intent-building and launch helpers of CommonFragmentActivity.
 */
package com.galvivo.views;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galvivo.base.CommonFragmentActivity;

/** A CommonFragmentActivity declared singleTop in the manifest. */
public class BirdCommentActivitySingleTop extends CommonFragmentActivity {

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass) {
        launch(context, buildIntent(context, BirdCommentActivitySingleTop.class, fragmentClass, null));
    }
}
