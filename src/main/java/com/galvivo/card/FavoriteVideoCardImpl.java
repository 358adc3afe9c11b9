/*
 * Renders one favorited drama as a list card, with a selection switch used in edit mode. bindData
 * copies the CardItem and its DramaBean into the views and caches the drama id. The switch, a
 * click and onSwitchChanged all keep the item's selected flag and the switch in step. Outside edit
 * mode a click opens the play detail screen for the cached id, and a long click posts a TaskEvent
 * on the default EventBus. applySkin re-tints the switch from the current skin after the base
 * class has reacted.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.widgets.SwitchImageView;

import java.util.Date;

import app.utils.AppContext;
import app.image.ImageLoader;
import app.events.TaskEvent;
import app.utils.TimeFormatter2;
import app.utils.TimeFormatter;
import skin.SkinManager;

import org.greenrobot.eventbus.EventBus;

public class FavoriteVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Shown only in edit mode; its checked state mirrors item.isSelected().
     */
    private SwitchImageView switchView;
    private FavoriteVideoHolder holder;
    /**
     * Last item bound with non-null data; it stays null until then, and onClick does nothing while
     * it is null.
     */
    private CardItem item;

    /**
     * Id of the bound drama, read by onClick to open the detail screen; it is 0 until the first
     * bind.
     */
    protected int dramaId;

    @Override
    public void applySkin() {
        super.applySkin();
        // holder and switchView are both set in initView, so the holder check also guards the
        // switch before the views exist.
        if (this.holder != null) {
            this.switchView.setDrawableCheckedTint(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_focous_text_color));
        }
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        // Switch changes are written back into the item so the selection survives rebinding;
        // before the first bind there is no item to update.
        if (this.item != null) {
            this.item.setSelected(checked);
        }
    }

    static class FavoriteVideoHolder {
        MovieImageView thumbView;
        TextView timeView;
        TextView nameView;
        TextView infoView;

        FavoriteVideoHolder(View view) {
            this.thumbView = (MovieImageView) view.findViewById(R.id.iv_thumb);
            this.timeView = (TextView) view.findViewById(R.id.tv_time);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.infoView = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    public FavoriteVideoCardImpl(Context context) {
        super(context);
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_video_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        this.holder = new FavoriteVideoHolder(itemView);
        this.switchView = (SwitchImageView) itemView.findViewById(R.id.switch_check);
        this.switchView.setOnSwitcherListener(this);
        this.switchView.setDrawableCheckedTint(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_focous_text_color));
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem cardItem) {
        // Null data leaves item and every view as an earlier bind set them.
        if (cardItem.data == null) {
            return;
        }
        this.item = cardItem;
        // Selection and visibility are restored on every bind because the view can be reused for
        // another item.
        this.switchView.setSwitchStatus(this.item.isSelected());
        this.switchView.setVisibility(this.item.isEditMode() ? View.VISIBLE : View.GONE);
        DramaBean vodpData = (DramaBean) cardItem.data;
        if (vodpData.getCoverImage() != null) {
            ImageLoader.load(this.holder.thumbView, vodpData.getCoverImage().getThumbnailPath());
        }
        this.dramaId = vodpData.getId();
        // The info line is the favorite-add time formatted by TimeFormatter2, then two spaces, the
        // label 主演 and the actor string.
        this.holder.infoView.setText(TimeFormatter2.format(new Date(vodpData.getFavoriteAddTime())) + "  主演 " + vodpData.getActor());
        this.holder.nameView.setText(vodpData.getName());
        this.holder.thumbView.setDramaBean(vodpData);
        // Highlights are applied after setText on both views, so the keyword match runs on the
        // text just set; the color comes from the current skin.
        DramaUtils.highlightMatches(this.holder.nameView, vodpData.getKeyword(), SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
        DramaUtils.highlightMatches(this.holder.infoView, vodpData.getKeyword(), SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
        // With no videos the duration is hidden and the bind stops here.
        if (vodpData.getVideos() == null || vodpData.getVideos().isEmpty()) {
            this.holder.timeView.setVisibility(View.GONE);
            return;
        }
        this.holder.timeView.setVisibility(View.VISIBLE);
        // The duration comes from the first video only; a time of 0 or less still gets formatted
        // text but is then hidden, so getTime() == 0 leaves timeView GONE.
        this.holder.timeView.setText(TimeFormatter.formatTime(((DramaVideosBean) vodpData.getVideos().get(0)).getTime()));
        if (((DramaVideosBean) vodpData.getVideos().get(0)).getTime() <= 0) {
            this.holder.timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.item == null) {
            return;
        }
        // In edit mode a click flips the selection instead of navigating, and setSwitchStatus
        // keeps the checkbox in sync with the item.
        if (this.item.isEditMode()) {
            this.item.setSelected(!this.item.isSelected());
            this.switchView.setSwitchStatus(this.item.isSelected());
            return;
        }
        PlayDetailActvity.start(getContext(), this.dramaId);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true to consume the long press, so no click follows it.
        EventBus.getDefault().post(new TaskEvent(0));
        return true;
    }
}
