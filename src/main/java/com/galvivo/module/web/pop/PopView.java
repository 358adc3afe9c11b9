/*
 * A sliding drawer row that shows one page title and URL with a tinted icon. It sits either
 * collapsed at RIGHT or expanded at LEFT. bind fills the row, and showFor slides it out and
 * schedules an automatic hide through a Handler. A click either expands a collapsed row or opens a
 * Navigator for the formatted URL. The owning PopLayout is kept so a click can collapse the
 * sibling rows.
 */
package com.galvivo.module.web.pop;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.module.web.PageInfo;
import com.galvivo.module.web.UrlUtils;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.widgets.drawer.DrawerAnimation;
import com.galvivo.views.widgets.drawer.DrawerView;

import com.galvivo.module.web.pop.Navigator;
import app.view.DrawerListener;
import com.galvivo.plugin.provider.ServiceLocator;

public class PopView extends DrawerView implements View.OnClickListener
{

    private ViewHolder viewHolder;
    private View contentView;

    private String url;
    private String title;
    /**
     * Set true by showFor and back to false by resetAndHide.
     */
    private boolean paused = false;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so hideRunnable runs on
     * that thread.
     */
    Handler handler = new Handler();

    public PopView(@NonNull Context context, PopLayout parentLayout)
    {
        super(context);
        this.parentLayout = parentLayout;
        initView();
    }


    /**
     * Kept as a single instance so that removeCallbacks in showFor can cancel an earlier pending
     * hide.
     */
    Runnable hideRunnable = () -> resetAndHide();

    private PopLayout parentLayout;

    private IThunderProvider thunderProvider;


    private void resetAndHide() {
        paused = false;
        hide();
    }

    @Override
    public void slideOutLeft(DrawerListener listener)
    {

        if (currentState != STATE.LEFT)
        {
            prepareSlide();
        }

        getBaseView().setVisibility(View.VISIBLE);
        // Animates from the current x to one full measured width further left, for example from x
        // 400 with width 300 to 100, with LEFT as the target state.
        DrawerAnimation ba = new DrawerAnimation(this,
                (int) (getX()),
                (int) (getX()) - getMeasuredWidth(),
                false,
                STATE.LEFT);
        ba.setDuration(animDuration);
        ba.setDrawerListener(listener);
        ba.play();
        // Focus moves to the name text once the row expands and is cleared again when it
        // collapses.
        viewHolder.name.requestFocus();
    }

    @Override
    public void slideOutRight(DrawerListener listener)
    {
        if (currentState != STATE.RIGHT)
        {
            prepareSlide();
        }

        getBaseView().setVisibility(View.VISIBLE);
        // Moves right by the width minus 60 dp units, so that strip stays visible: with x 100,
        // width 300 and dp 3 the row ends at 220.
        DrawerAnimation ba = new DrawerAnimation(this,
                (int) (getX()),
                (int) (getX()) + getMeasuredWidth() - dp * 60,
                false,
                STATE.RIGHT);
        ba.setDuration(animDuration);
        ba.setDrawerListener(listener);
        ba.play();
        viewHolder.name.clearFocus();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only a row in LEFT is collapsed; calling this on a row already at RIGHT does nothing.
     */
    public void hide()
    {
        if (getState() != STATE.LEFT) {
            return;
        }
        slideOutRight(null);
    }


    protected void initView()
    {
        // The provider is looked up once per row; onClick uses it to format the URL.
        thunderProvider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        // Inflated with no parent, then added as this drawer's child.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_message, null);
        viewHolder = new ViewHolder(contentView);
        addView(contentView);
    }

    public void bind(PageInfo pageInfo, String url)
    {
        title = pageInfo.name;
        this.url = url;

        viewHolder.name.setText(title);
        viewHolder.extText.setText(url);
        String href = pageInfo.referer;
        // The file-type label is set only when the page has a non-empty referer; otherwise the
        // icon text keeps its earlier value.
        if (href != null && href.length() > 0) {
            String ext = UrlUtils.getFileType(url);
            viewHolder.iconText.setText(ext);
        }

        String mUrl = this.url;
        // Takes the first half of the URL by length, so a 20-character URL gives its first 10
        // characters. The tint color is looked up from that prefix.
        String mHost = mUrl.substring(0, mUrl.length() / 2);

        int color = UrlUtils.pickTableValue(mHost);

        viewHolder.icon.setColorFilter(color);

        // The row itself acts as its click listener, registered during bind.
        setOnClickListener(this);
    }

    /**
     * Marks the row paused, expands it if collapsed, then replaces any pending hide. The row
     * therefore collapses duration ms after the latest call: calls at 0 and 1500 with 2000 hide it
     * at 3500.
     */
    public void showFor(int duration) {
        paused = true;

        if (getState() == STATE.RIGHT) {
            slideOutLeft(null);
        }

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, duration);
    }

    @Override
    public void onClick(View v)
    {
        // A tap on a collapsed row expands it for five seconds and collapses the others; a tap on
        // an expanded row opens the navigator.
        if (getState() == STATE.RIGHT) {
            showFor(5000);
            parentLayout.hideOtherPops(this);
        } else {
            Navigator n = new Navigator(getContext());
            // Path usability and scheme support are both checked against the formatted URL, not
            // the raw one.
            String formattedurl = thunderProvider.formatUrl(url);
            n.setUrl(formattedurl);
            n.setPathUsable(DramaUtils.isPathUsable(formattedurl));
            n.setSchemeSupported(DramaUtils.isSupportedScheme(formattedurl));
            n.show();
        }
    }

    /**
     * Caches the child views of the inflated row layout so bind can set them directly.
     */
    class ViewHolder
    {

        ImageView icon;
        TextView iconText;
        TextView name;
        TextView extText;
        LinearLayout info;
        ImageView rightIcon;
        FrameLayout rightLayout;

        ViewHolder(View contentView)
        {
            icon = contentView.findViewById(R.id.iv_icon);
            iconText = contentView.findViewById(R.id.tv_icon);
            name = contentView.findViewById(R.id.name);
            extText = contentView.findViewById(R.id.tv_ext);
            info = contentView.findViewById(com.kwad.sdk.R.id.info);
            rightIcon = contentView.findViewById(R.id.iv_right);
            rightLayout = contentView.findViewById(R.id.layout_right);
        }
    }

}
