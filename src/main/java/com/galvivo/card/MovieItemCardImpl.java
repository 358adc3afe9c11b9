/*
 * Renders one drama as a clickable card. The base class inflates the layout from getLayoutId and
 * hands it to initView, which builds the holder and registers this card for both click and long
 * click. bindData then fills the holder from a CardItem whose data is a DramaBean and whose
 * optional extra is a category bean. A click opens the play detail screen for the last bound
 * drama, and a long click shows an info dialog for it. Subclasses change the layout or override
 * isScoreEnabled and isCompactMode to alter the binding.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieInfoDialog;

import app.image.ImageLoader;
import app.utils.ResUtil;

/**
 * 影片条目item. Card模式
 */
public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Created in initView, so it is null until the base class has inflated the layout; subclasses
     * reach the thumbnail through it.
     */
    public ItemHolder holder;
    private DramaBean drama;
    private ConfigCateList.CateBean cateBean;
    private int dramaId = -1;

    public MovieItemCardImpl(Context context) {
        this(context, false);
    }

    public MovieItemCardImpl(Context context, boolean isCompactMode) {
        super(context, isCompactMode);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved against the compactLayout flag from the base class, so one layout
        // id can map to a compact variant.
        return ResUtil.resolveLayout(R.layout.vips_movie_card_impl, compactLayout);
    }

    @Override
    protected void initView(View view) {
        holder = new ItemHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // Returns before touching any field, so a null item leaves the previous drama bound and
        // clicks keep opening it.
        if (item == null || item.getData() == null) {
            return;
        }
        Object obj = item.getExtra();
        // cateBean is overwritten only when the extra is a category bean; otherwise the value from
        // an earlier bind stays and keeps driving the scale type below.
        if (obj instanceof ConfigCateList.CateBean) {
            cateBean = (ConfigCateList.CateBean) obj;
        }
        drama = (DramaBean) item.getData();
        if (drama.getCoverImage() != null) {
            ImageLoader.load(holder.thumb, drama.getCoverImage().getThumbnailPath());
        }
        holder.infoView.setText(DramaUtils.buildInfoLine(drama));
        holder.nameView.setText(drama.getName());
        if (isCompactMode()) {
            holder.thumb.bindDramaCompact(drama, true);
        } else {
            holder.thumb.bindDrama(drama, cateBean);
        }
        dramaId = drama.getId();
        // Subclasses that return false turn the score off after bindDrama has drawn the cover.
        if (!isScoreEnabled()) {
            holder.thumb.setScoreEnable(false);
        }
        // Maps the category's cover alignment: one value pins the image to the top (FIT_START),
        // another to the bottom (FIT_END), and any other value, including null, crops centered.
        // Without a category the scale type is left as it was.
        if (cateBean != null) {
            String align = cateBean.getCoverAlignment();
            if ("上".equals(align)) {
                holder.thumb.setScaleType(ImageView.ScaleType.FIT_START);
            } else if ("下".equals(align)) {
                holder.thumb.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the drama from the last successful bindData; before any bind it is null.
        PlayDetailActvity.startWithDrama(getContext(), drama);
    }

    public boolean isScoreEnabled() {
        return true;
    }

    public boolean isCompactMode() {
        return false;
    }


    @Override
    public boolean onLongClick(View v) {
        MovieInfoDialog.showMovieInfo(v.getContext(), drama);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    static class ItemHolder {
        MovieImageView thumb;
        TextView nameView;
        TextView infoView;

        ItemHolder(View view) {
            thumb = (MovieImageView )view.findViewById(R.id.iv_thumb);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            infoView = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
