/*
 * Inflates a title, a count line and a horizontal RecyclerView, and keeps its own list of the
 * episodes of one source of a drama. setDrama loads that list, preferring the source at the given
 * index and falling back to the drama's plain video list. setVideoItemSelect marks the playing
 * episode and switches source when needed. The selection is kept as a DramaVideosBean and matched
 * by path, both when binding and when scrolling. Taps leave the layout only as EventBus posts:
 * MoreEpisodeEvent from the count line and EpisodeSelectedEvent from an episode.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.events.EpisodeSelectedEvent;
import app.events.MoreEpisodeEvent;
import skin.SkinManager;

/**
 * The episode row of the detail page: a title with the episode count and a "more" link that opens the
 * episode drawer, and a horizontal list of the episodes of the selected source. A tap posts an
 * {@link EpisodeSelectedEvent} of type 1.
 */
public class EpisodeListLayout extends LinearLayout {

    private TextView titleText;
    private TextView countText;
    private RecyclerView recyclerView;
    private final EpisodeAdapter adapter = new EpisodeAdapter();
    /**
     * The list the adapter binds; only setDrama changes it, by clearing and refilling it.
     */
    private final List<DramaVideosBean> episodes = new ArrayList<>();
    private DramaBean drama;
    /**
     * Index of the shown source in the drama's source list; setDrama keeps it from going negative.
     */
    private int sourceIndex;
    /**
     * Matched against episodes by path, not by object identity.
     */
    private DramaVideosBean selectedVideo;
    /**
     * Set by refreshSkin and read by onBindViewHolder for every row, so a skin change needs
     * refreshSkin before rows recolour.
     */
    private int mainTextColor;
    private int focusTextColor;

    public EpisodeListLayout(Context context) {
        super(context);
        init();
    }

    public EpisodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EpisodeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts dp to pixels by truncating: dp(4) at density 2.75 gives 11.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void init() {
        setOrientation(VERTICAL);
        setPadding(dp(12), dp(8), dp(12), dp(8));
        inflate(getContext(), R.layout.episode_list_layout, this);
        titleText = findViewById(R.id.tv_episode_title);
        countText = findViewById(R.id.tv_episode_count);
        // The count line doubles as the link that opens the full episode list.
        countText.setOnClickListener(v -> EventBus.getDefault().post(new MoreEpisodeEvent(true)));
        recyclerView = findViewById(R.id.rv_episodes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Runs last because it colours titleText and countText, which must already be found.
        refreshSkin();
    }

    /** Shows the episodes of the source at sourceIndex of the drama. */
    public void setDrama(DramaBean drama, int sourceIndex) {
        this.drama = drama;
        // A negative index is clamped to 0.
        this.sourceIndex = Math.max(0, sourceIndex);
        episodes.clear();
        VideoSourceData source = getSource(this.sourceIndex);
        // Falls back to drama.getVideos when the source is missing or has no list. A null drama
        // leaves the list empty and the count at 0.
        if (source != null && source.getVideoList() != null) {
            episodes.addAll(source.getVideoList());
        } else if (drama != null && drama.getVideos() != null) {
            episodes.addAll(drama.getVideos());
        }
        setEpisodeCount(episodes.size(), drama);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null for a null drama or an out-of-range index, and parses the sources on first use.
     */
    private VideoSourceData getSource(int index) {
        if (drama == null) {
            return null;
        }
        if (drama.getVideoSourceData() == null) {
            drama.parseVideoSource();
        }
        ArrayList<VideoSourceData> sources = drama.getVideoSourceData();
        return sources != null && index >= 0 && index < sources.size() ? sources.get(index) : null;
    }

    /** Marks the playing episode; when it belongs to another source the list switches to that source. */
    public void setVideoItemSelect(DramaVideosBean video) {
        selectedVideo = video;
        // Searches only when the sources are already parsed; unlike getSource, this path does not
        // start parsing.
        if (video != null && drama != null && drama.getVideoSourceData() != null) {
            ArrayList<VideoSourceData> sources = drama.getVideoSourceData();
            for (int i = 0; i < sources.size(); i++) {
                // Sources are matched by source id, and the list reloads only for a different
                // source; the loop stops at the first match.
                if (TextUtils.equals(sources.get(i).getSource(), video.getSource()) && i != sourceIndex) {
                    setDrama(drama, i);
                    break;
                }
            }
        }
        // Redraws even when the source did not change, so the new selection is highlighted.
        adapter.notifyDataSetChanged();
    }

    public void setEpisodeCount(int count, DramaBean drama) {
        // A non-empty remark switches to the format string that shows it along with the count.
        if (drama != null && drama.getRemark() != null && !drama.getRemark().isEmpty()) {
            countText.setText(getContext().getString(R.string.episode_list_remark_count, drama.getRemark(), count));
        } else {
            countText.setText(getContext().getString(R.string.episode_list_count, count));
        }
    }

    public void scrollToSelected() {
        // Scrolling is skipped when the selected episode is not in the current list, which makes
        // indexOf return -1.
        int index = indexOf(selectedVideo);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        adapter.notifyDataSetChanged();
    }

    private int indexOf(DramaVideosBean video) {
        if (video == null) {
            return -1;
        }
        for (int i = 0; i < episodes.size(); i++) {
            if (TextUtils.equals(episodes.get(i).getPath(), video.getPath())) {
                return i;
            }
        }
        return -1;
    }

    public void refreshSkin() {
        mainTextColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_main_text_color);
        focusTextColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_focous_text_color);
        titleText.setTextColor(mainTextColor);
        countText.setTextColor(SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_sub_text_color));
        adapter.notifyDataSetChanged();
    }

    /** Whether the episode row is on screen. */
    public boolean isListVisible() {
        // getLocalVisibleRect is false when the view is clipped away entirely, so a row scrolled
        // off screen counts as hidden even while isShown is true.
        return isShown() && getLocalVisibleRect(new Rect());
    }

    /** The episode of the given source with the number of the selected one (or its first). */
    public DramaVideosBean findVideoBySource(String source) {
        if (drama == null || drama.getVideoSourceData() == null) {
            return null;
        }
        ArrayList<VideoSourceData> sources = drama.getVideoSourceData();
        for (int i = 0; i < sources.size(); i++) {
            // The first source with a matching id wins; an unknown source gives null.
            if (TextUtils.equals(sources.get(i).getSource(), source)) {
                return getVideoAt(i);
            }
        }
        return null;
    }

    /** The episode of the source at the index with the number of the selected one (or its first). */
    public DramaVideosBean getVideoAt(int index) {
        VideoSourceData source = getSource(index);
        if (source == null || source.getVideoList() == null || source.getVideoList().isEmpty()) {
            return null;
        }
        // Episodes are matched across sources by number. With episode 5 selected, source B's
        // episode 5 is returned if B has one, otherwise B's first episode; with nothing selected,
        // the first episode is returned.
        if (selectedVideo != null) {
            for (DramaVideosBean video : source.getVideoList()) {
                if (video.getEpisode() == selectedVideo.getEpisode()) {
                    return video;
                }
            }
        }
        return source.getVideoList().get(0);
    }

    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {

        @NonNull
        @Override
        public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_list_item, parent, false);
            return new EpisodeHolder(view, dp(4));
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {
            DramaVideosBean video = episodes.get(position);
            // Selection is checked by path, so the highlight follows selectedVideo even after the
            // list is rebuilt.
            boolean selected = selectedVideo != null && TextUtils.equals(video.getPath(), selectedVideo.getPath());
            // The label is the title, or the episode number when the title is empty.
            holder.text.setText(TextUtils.isEmpty(video.getTitle()) ? String.valueOf(video.getEpisode()) : video.getTitle());
            holder.text.setTextColor(selected ? focusTextColor : mainTextColor);
            holder.background.setStroke(dp(1), selected ? focusTextColor : ContextCompat.getColor(getContext(), R.color.color_ffdddddd));
            holder.text.setOnClickListener(v -> {
                // The position is read at click time; -1 or an index past the list is ignored.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= episodes.size()) {
                    return;
                }
                // The selection is set and redrawn before posting, so the row highlights at once
                // whatever the listeners do.
                selectedVideo = episodes.get(index);
                notifyDataSetChanged();
                EventBus.getDefault().post(new EpisodeSelectedEvent(selectedVideo, 1));
            });
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }

    private static class EpisodeHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final GradientDrawable background = new GradientDrawable();

        EpisodeHolder(TextView view, int radius) {
            super(view);
            text = view;
            background.setCornerRadius(radius);
            view.setBackground(background);
        }
    }
}
