package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;

/** A view showing one list driven by a BaseListHelper over recycler_view, layout_refresh and layout_state; the first page is asked for when it is attached. */
public abstract class BaseListLayout extends BaseLayout implements IBaseListInterface {

    /** Hears the card events of the list from outside the layout. */
    public interface OnCardEventListener {
        void onCardEvent(int type, Object data);
    }

    protected BaseListHelper listHelper;
    private OnCardEventListener onCardEventListener;
    private boolean loaded;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    protected void initViews(View root) {
        View parent = root != null ? root : this;
        listHelper = new BaseListHelper(this, parent.findViewById(R.id.recycler_view),
                parent.findViewById(R.id.layout_refresh), parent.findViewById(R.id.layout_state));
        listHelper.initialize();
        initView();
    }

    /** Called once the list is set up, before the first page is asked for. */
    public void initView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded && isAutoLoad()) {
            loaded = true;
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void setOnCardEventListener(OnCardEventListener listener) {
        this.onCardEventListener = listener;
    }

    @Override
    public void onCardItemClick(int action, Object data, AbsCardItemView view) {
        if (onCardEventListener != null) {
            onCardEventListener.onCardEvent(action, data);
        }
    }
}
