package com.galvivo.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;

/** An activity showing one list driven by a BaseListHelper over recycler_view, layout_refresh and layout_state. */
public abstract class BaseListActivity extends BaseActivity implements IBaseListInterface {

    protected BaseListHelper listHelper;

    public void initPage(Bundle savedInstanceState) {
        listHelper = new BaseListHelper(this, findViewById(R.id.recycler_view), findViewById(R.id.layout_refresh),
                findViewById(R.id.layout_state));
        listHelper.initialize();
        initView();
        if (isAutoLoad()) {
            listHelper.loadPage(1, true);
        }
    }

    /** Called once the list is set up, before the first page is asked for. */
    public void initView() {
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

    /** Colours the status bar and picks dark or light icons on it. */
    protected void applyStatusBar(boolean lightFont, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightFont) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
