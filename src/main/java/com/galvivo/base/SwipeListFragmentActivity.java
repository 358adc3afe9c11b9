package com.galvivo.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;

/** A swipe-back fragment activity showing one list driven by a BaseListHelper over recycler_view, layout_refresh and layout_state. */
public abstract class SwipeListFragmentActivity extends SwipeFragmentActivity implements IBaseListInterface {

    protected BaseListHelper listHelper;

    public void initPage(Bundle savedInstanceState) {
        if (isImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        listHelper = new BaseListHelper(this, findViewById(R.id.recycler_view), findViewById(R.id.layout_refresh),
                findViewById(R.id.layout_state));
        listHelper.initialize();
        initView();
        applySkin();
        if (isAutoLoad()) {
            listHelper.loadPage(1, true);
        }
    }

    /** Whether the content is drawn under a transparent status bar. */
    public boolean isImmersiveStatusBar() {
        return true;
    }

    /** Called once the list is set up, before the first page is asked for. */
    public void initView() {
    }

    /** Recolours the screen after a skin change. */
    public void applySkin() {
        if (listHelper != null && listHelper.adapter != null) {
            listHelper.adapter.refreshAll();
        }
    }

    public void onSkinChanged() {
        applySkin();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
