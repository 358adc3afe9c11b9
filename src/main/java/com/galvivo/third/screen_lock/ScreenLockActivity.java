/*
 * Hosts one fragment, supplied by the subclass, in a full-screen window that can appear above the
 * keyguard. The static isShowing flag is set on each resume and cleared only when the activity is
 * destroyed.
 */
package com.galvivo.third.screen_lock;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** The lock screen shown over the keyguard; subclasses give the page it shows. */
public abstract class ScreenLockActivity extends AppCompatActivity {
    /**
     * Cleared only in onDestroy, so it stays true while the activity is paused or stopped behind
     * another window.
     */
    public static boolean isShowing;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 27 and later use the activity method; older releases need the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // A fresh fragment is created only on a first launch; when there is saved state, none is
        // added here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), createFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }
}
