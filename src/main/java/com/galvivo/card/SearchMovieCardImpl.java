/*
 * Displays one movie search result. bindData casts the item's data to DramaBean and keeps it in
 * drama. It then fills the poster, info line, name, actor chips and brief, coloring matches of the
 * drama's keyword with the skin focus color. Tapping the card or its poster posts a SearchEvent
 * carrying the bound drama, and a long press opens MovieInfoDialog for it, so both handlers rely
 * on bindData having run first.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.DramaUtils;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.MovieInfoDialog;

import app.utils.AppContext;
import app.parse.DramaParser;
import app.image.ImageLoader;
import app.utils.ResUtil;

import app.events.SearchEvent;

import org.greenrobot.eventbus.EventBus;

import skin.SkinManager;

/**
 * 电影搜索卡片
 */
public class SearchMovieCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    private ViewHolder holder;
    /**
     * Stays -1 until a drama is bound.
     */
    protected int dramaId = -1;
    protected DramaBean drama;

    public SearchMovieCardImpl(Context context) {
        super(context);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchMovieCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return ResUtil.getLayoutId(R.layout.search_movie_card_impl);
    }

    @Override
    protected void initView(View root) {
        holder = new ViewHolder(root);
        holder.posterView.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItem item) {
        final Object data = item.data;
        // A null payload returns early and leaves the views showing whatever was bound before.
        if (data == null) return;

        drama = (DramaBean) data;
        if (drama.getCoverImage() != null) {
            // The full image path is preferred, and an empty one falls back to the thumbnail path.
            // Both are drawn with rounded corners of movie_image_radius and default_cover_bg as
            // the placeholder. With no cover image at all, the poster is not reloaded.
            if (!TextUtils.isEmpty(drama.getCoverImage().getPath())) {
                ImageLoader.loadRounded(holder.posterView,
                        drama.getCoverImage().getPath(),
                        (int) getResources().getDimension(R.dimen.movie_image_radius),
                        R.drawable.default_cover_bg);
            } else {
                ImageLoader.loadRounded(holder.posterView,
                        drama.getCoverImage().getThumbnailPath(),
                        (int) getResources().getDimension(R.dimen.movie_image_radius),
                        R.drawable.default_cover_bg);
            }
        }
        dramaId = drama.getId();
        holder.infoView.setText(DramaUtils.buildInfoLine(drama));
        holder.nameView.setText(drama.getName());
        // Chips are cleared before adding, so rebinding a recycled card does not append to the
        // previous actor chips.
        holder.actorsLayout.removeAllViews();

        String actor = drama.getActor();
        // Actors arrive as one comma-separated string. "A,B,C" yields three chips with only A
        // marked first, and an empty string yields a single 未知 chip.
        if (TextUtils.isEmpty(actor)) {
            holder.actorsLayout.addView(createActorTag("未知", true));
        } else {
            String actorsArray[] = actor.split(",");
            int i = 0;
            for (String a : actorsArray) {
                holder.actorsLayout.addView(createActorTag(a, (i == 0) ? true : false));
                ++i;
            }
        }

        holder.briefView.setText(DramaParser.formatBrief(drama.getBrief()));
        // 设置标签
        holder.posterView.bindDramaCompact(drama, true);
        DramaUtils.highlightMatches(holder.nameView,
                drama.getKeyword(),
                SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
    }

    /**
     * Reads drama's keyword, so it must run only after bindData has assigned drama, as the calls
     * above do.
     */
    private TextView createActorTag(String text, boolean first) {
        TextView actorView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first chip has no left margin and later ones have 3 * dp. Because every chip also
        // has a 3 * dp right margin, neighbouring chips sit 6 * dp apart.
        if (!first) {
            params.leftMargin = 3 * dp;
        }
        params.rightMargin = 3 * dp;
        actorView.setLayoutParams(params);
        actorView.setTextColor(SkinManager
                .getInstance()
                .getColor(AppContext.getContext(), R.color.skin_default_sub_text_color));
        actorView.setBackgroundResource(R.drawable.xml_373a48_round_rect_bg);
        actorView.setText(text);
        //设置关键词变色
        DramaUtils.highlightMatches(actorView,
                drama.getKeyword(),
                SkinManager
                        .getInstance()
                        .getColor(AppContext.getContext(), R.color.skin_default_focous_text_color));
        actorView.setPadding(7 * dp, 3 * dp, 7 * dp, 3 * dp);
        // The size is given in raw pixels as 14 times dp rather than in SP units, so it does not
        // follow the system font scale.
        actorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * dp);
        return actorView;
    }

    @Override
    public void onClick(View v) {
        // Handles taps on both the whole card and the poster, since initView registers this
        // listener on both. It posts type code 3 with the bound drama.
        SearchEvent event = new SearchEvent(3);
        event.drama = drama;
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean onLongClick(View v) {
        MovieInfoDialog.showMovieInfo(v.getContext(), drama);
        // Returning true consumes the long press, so the click handler does not also fire.
        return true;
    }

    static class ViewHolder {
        MovieImageView posterView;
        TextView nameView;
        TextView infoView;
        LinearLayout actorsLayout;
        TextView briefView;

        ViewHolder(View root) {
            posterView = root.findViewById(R.id.iv_thumb);
            nameView = root.findViewById(R.id.tv_name);
            infoView = root.findViewById(R.id.tv_info);
            actorsLayout = root.findViewById(R.id.ll_actors);
            briefView = root.findViewById(R.id.tv_brief);
        }
    }
}
