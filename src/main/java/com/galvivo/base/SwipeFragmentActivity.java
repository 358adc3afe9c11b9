/*
 * Lets each visible BaseFragment consume a back press, in the fragment manager's order; the first
 * one that returns true ends the search, and otherwise the activity's default back handling runs.
 */
package com.galvivo.base;

import androidx.fragment.app.Fragment;

/** A swipe-back activity that hosts fragments in its layout. */
public abstract class SwipeFragmentActivity extends SwipeActivity {

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
