package com.galvivo.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;

/** A dialog showing one list driven by a BaseListHelper over recycler_view, layout_refresh and layout_state. */
public abstract class BaseListDialog extends Dialog implements IBaseListInterface {

    protected BaseListHelper listHelper;
    protected int density = 1;

    public BaseListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = Math.max(1, Math.round(getContext().getResources().getDisplayMetrics().density));
        setContentView(getLayoutId());
        if (!isFilterEnabled() && getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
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

    /** Whether what lies behind the dialog is dimmed. */
    public boolean isFilterEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }
}
