/*
 * Movie card for a discovery list, showing a cover, name, info line, brief and up to three actor
 * chips on a shadowed background coloured from the skin. It extends MovieItemCardImpl but keeps
 * its own holder and drama fields and inflates its own layout, so every visible value is set here.
 * A click on the card or its container opens the play detail screen for the bound drama.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.ShadowShapeLayout;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;
import app.parse.DramaParser;
import app.image.ImageLoader;
import app.utils.ResUtil;
import skin.SkinManager;

public class FindMovieItemCardImpl extends MovieItemCardImpl {

    public FindMovieItemCardImpl(Context context) { super(context); }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs) { super(context, attrs); }

    public FindMovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    /**
     * This holder and data belong to this card's own layout; dramaId2 stays -1 until a drama with
     * an id is bound.
     */
    private FindMovieHolder holder2;
    protected DramaBean drama2;
    protected int dramaId2 = -1;

    @Override
    public void applySkin() {
        // Actor chip backgrounds are rebuilt so they pick up the new skin, which requires initView
        // to have created holder2 already.
        super.applySkin();

        holder2.actor1View.setBackground(BackgroundDrawables.createDefaultBackground());
        holder2.actor2View.setBackground(BackgroundDrawables.createDefaultBackground());
        holder2.actor3View.setBackground(BackgroundDrawables.createDefaultBackground());
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(R.layout.find_movie_item_card_impl);
    }

    @Override
    protected void initView(View view) {
        holder2 = new FindMovieHolder(view);
        // Both the card and its container send clicks to onClick, which does not check which view
        // was tapped.
        setOnClickListener(this);
        holder2.container.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        // When data is null, the card keeps its previous content.
        if (item.data == null) {
            return;
        }

        drama2 = (DramaBean) item.data;
        // The full image path is preferred and the thumbnail path is the fallback when it is
        // empty. A null cover image loads nothing and leaves the old image.
        if (drama2.getCoverImage() != null) {
            if (!TextUtils.isEmpty(drama2.getCoverImage().getPath())) {
                ImageLoader.load(holder2.thumb, drama2.getCoverImage().getPath());
            }else{
                ImageLoader.load(holder2.thumb, drama2.getCoverImage().getThumbnailPath());
            }
        }
        dramaId2 = drama2.getId();

        holder2.infoView.setText(DramaUtils.buildInfoLine(drama2));
        holder2.nameView.setText(drama2.getName());
        // The brief view is hidden when the brief is empty, but its formatted text is still set.
        holder2.briefView.setVisibility(TextUtils.isEmpty(drama2.getBrief()) ? View.GONE : View.VISIBLE);
        holder2.briefView.setText(DramaParser.formatBrief(drama2.getBrief()));


        // Backgrounds are recreated on each bind so recycled chips follow the current skin.
        holder2.actor1View.setBackground(BackgroundDrawables.createDefaultBackground());
        holder2.actor2View.setBackground(BackgroundDrawables.createDefaultBackground());
        holder2.actor3View.setBackground(BackgroundDrawables.createDefaultBackground());
        // Show up to three actors from the comma-separated list
        if (!TextUtils.isEmpty(drama2.getActor())) {
            String[] actor_String = drama2.getActor().split(",");
            // split drops trailing empty strings, so an actor value made only of commas gives an
            // empty array and leaves the chips as the last binding set them.
            if (actor_String.length > 0) {
                holder2.actor1View.setVisibility(VISIBLE);
                holder2.actor2View.setVisibility(VISIBLE);
                holder2.actor3View.setVisibility(VISIBLE);
                // All three chips are shown first, then each of the first three names sets its
                // chip and hides it when that name is empty; names past the third are ignored. For
                // example, "Tom,,Ann" gives three entries, so chip 2 is hidden while chips 1 and 3
                // show Tom and Ann.
                for (int i = 0; i < Math.min(3, actor_String.length); i++) {
                    switch (i) {
                        case 0:
                            holder2.actor1View.setVisibility(TextUtils.isEmpty(actor_String[0]) ? View.GONE : View.VISIBLE);
                            holder2.actor1View.setText(actor_String[0]);
                            break;
                        case 1:
                            holder2.actor2View.setVisibility(TextUtils.isEmpty(actor_String[1]) ? View.GONE : View.VISIBLE);
                            holder2.actor2View.setText(actor_String[1]);
                            break;
                        case 2:
                            holder2.actor3View.setVisibility(TextUtils.isEmpty(actor_String[2]) ? View.GONE : View.VISIBLE);
                            holder2.actor3View.setText(actor_String[2]);
                            break;
                        default:
                            break;
                    }
                }
                // Chips beyond the number of names are hidden: one name hides chips 2 and 3, and
                // two names hide chip 3.
                if(actor_String.length == 1){
                    holder2.actor2View.setVisibility(GONE);
                    holder2.actor3View.setVisibility(GONE);
                }else if(actor_String.length == 2) {
                    holder2.actor3View.setVisibility(GONE);
                }
            }
        } else {
            // With no actor string, all three chips are hidden.
            holder2.actor1View.setVisibility(GONE);
            holder2.actor2View.setVisibility(GONE);
            holder2.actor3View.setVisibility(GONE);
        }
        holder2.thumb.bindDramaCompact(drama2, true);
        // The card background colour is read from the skin again on every bind.
        holder2.shadowLayout.setBgColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_rank_card_bg_color));
    }

    @Override
    public void onClick(View v) {
        // Opens the detail screen for whichever drama was bound last.
        PlayDetailActvity.start(getContext(), drama2);
    }

    static class FindMovieHolder {
        MovieImageView thumb;
        TextView rankMsgView;
        TextView nameView;
        TextView infoView;
        TextView actor1View;
        TextView actor2View;
        TextView actor3View;
        TextView briefView;
        TextView ratingView;
        RelativeLayout container;
        ShadowShapeLayout shadowLayout;

        FindMovieHolder(View view) {
            thumb = view.findViewById(R.id.iv_thumb);
            rankMsgView = view.findViewById(R.id.tv_rank_msg);
            nameView = view.findViewById(R.id.tv_name);
            infoView = view.findViewById(R.id.tv_info);
            actor1View = view.findViewById(R.id.tv_actor1);
            actor2View = view.findViewById(R.id.tv_actor2);
            actor3View = view.findViewById(R.id.tv_actor3);
            briefView = view.findViewById(R.id.tv_brief);
            ratingView = view.findViewById(R.id.tv_movie_rating);
            container = view.findViewById(R.id.movie_container);
            shadowLayout=view.findViewById(R.id.shapeLayout);
        }
    }
}
