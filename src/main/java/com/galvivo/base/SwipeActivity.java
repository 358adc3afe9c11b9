package com.galvivo.base;

import android.os.Bundle;

import com.galvivo.utils.swip.SwipeBackManager;

/** A BaseActivity that the user can finish by swiping from the left edge. */
public abstract class SwipeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackManager.attach(this);
    }

    @Override
    protected void onDestroy() {
        SwipeBackManager.release(this);
        SwipeBackManager.detach(this);
        super.onDestroy();
    }
}
