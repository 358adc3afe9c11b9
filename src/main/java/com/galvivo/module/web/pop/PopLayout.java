/*
 * Keeps a vertical stack of pop rows, one per URL, inside a scrolling container, and controls
 * which row is slid out. showPop reuses a row whose URL already exists, or inserts a new row at
 * the top. After layout it scrolls to the top, shows that row for two seconds and hides the rest.
 * scrollToPop and clearPops act on the same stack. initViews must run before any of these, because
 * every method reads the two container fields it sets.
 */
package com.galvivo.module.web.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.module.web.PageInfo;
import com.galvivo.views.widgets.drawer.DrawerView;

public class PopLayout extends BaseLayout
{

    /**
     * Holds the PopView children; index 0 is the newest row because showPop inserts there.
     */
    private LinearLayout layoutWrapper;
    private ScrollView scrollView;

    public PopLayout(Context context)
    {
        super(context);
    }

    public PopLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scans children in order and returns the first PopView whose URL equals the argument, or null
     * when none matches. Children that are not PopViews are skipped.
     */
    private PopView findPopViewByUrl(String url) {
        for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
            View view = layoutWrapper.getChildAt(i);
            if (view instanceof PopView) {
                PopView popView = (PopView)view;
                String pUrl = popView.getUrl();
                if (pUrl.equals(url)) {
                    return popView;
                }
            }
        }
        return null;
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    protected void initViews(View parentView)
    {
        layoutWrapper = findViewById(R.id.layout_wrapper);
        scrollView = findViewById(R.id.layout_scroll);
    }

    public void showPop(final PageInfo pageInfo, final String url) {
        // An existing row for the same URL is reused, so a repeated URL never adds a second row;
        // it is just shown again and the others are hidden.
        PopView popView = findPopViewByUrl(url);
        if (popView != null) {
            popView.showFor(2000);
            hideOtherPops(popView);
            return;
        }

        popView = new PopView(getContext(), this);
        // New rows start in the RIGHT state, the collapsed position that showFor slides out of.
        popView.setState(DrawerView.STATE.RIGHT);
        popView.setStateDef(DrawerView.STATE.RIGHT);

        popView.bind(pageInfo, url);

        int w = (int)getResources().getDimension(R.dimen.pop_item_width);
        // Index 0 places the newest row first; the height is 46 times the inherited density value.
        layoutWrapper.addView(popView, 0,
                new ViewGroup.LayoutParams(w, 46 * density));
        final PopView popView1 = popView;
        // Posted so the scroll and slide run after the new child has been laid out, since the
        // slide animations read getX and the measured width.
        layoutWrapper.post(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
                popView1.showFor(2000);
                hideOtherPops(popView1);
            }
        });
    }

    /**
     * Calls hide on every PopView child except the given one; hide does nothing for rows not in
     * the LEFT state.
     */
    public void hideOtherPops(PopView popView) {
        for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
            View view = layoutWrapper.getChildAt(i);
            if (view instanceof PopView) {
                PopView popView1 = (PopView)view;
                if (popView1 == popView)
                    continue;
                popView1.hide();
            }
        }
    }

    /**
     * A null or empty URL returns at once. Only the first match is shown for two seconds. The view
     * scrolls to it only when its top lies below the scroll view's measured height: top 900 with
     * height 600 scrolls to 900, while top 300 leaves the scroll as is.
     */
    public void scrollToPop(String url) {
        if (TextUtils.isEmpty(url)) return;
        for (int i = 0; i < layoutWrapper.getChildCount(); i++) {
            View view = layoutWrapper.getChildAt(i);
            if (view instanceof PopView) {
                PopView popView = (PopView)view;
                String s = popView.getUrl();
                if (s.equals(url)) {
                    popView.showFor(2000);
                    if (view.getTop() > scrollView.getMeasuredHeight()) {
                        scrollView.scrollTo(0, view.getTop());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Removes every child of the wrapper, so the next showPop for any URL creates a fresh row.
     */
    public void clearPops() {
        layoutWrapper.removeAllViews();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.pop_layout;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

}
