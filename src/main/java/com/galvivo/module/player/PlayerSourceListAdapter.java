/*
 * Shows a drama's play sources as a row of rounded text chips and tracks which one is selected.
 * setDrama fills the source list from the drama, parsing it on first use, and setSelectedVideo
 * moves the selection to the source of a given video; binding colours the selected chip. A tap on
 * another chip updates selectedIndex, redraws the row and posts a PlayerSourceSelectedEvent on the
 * default EventBus, so the screen hosting the row learns of the change through the bus rather than
 * through a callback.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.events.PlayerSourceSelectedEvent;

/**
 * The horizontal list of play sources (lines) of a drama. A tap selects the source and posts a
 * {@link PlayerSourceSelectedEvent}: type 1 from the detail page (mode 0), type 2 from the episode drawer (mode 1).
 */
public class PlayerSourceListAdapter extends RecyclerView.Adapter<PlayerSourceListAdapter.SourceHolder> {

    private final Context context;
    /**
     * Chooses the event type in onSourceClicked: 1 gives type 2, and any other value gives type 1.
     */
    private final int mode;
    private final List<VideoSourceData> sources = new ArrayList<>();
    private DramaBean drama;
    /**
     * Index into sources, kept in range by setDrama; with no sources it stays 0 and
     * getSelectedSource returns null.
     */
    private int selectedIndex = 0;

    public PlayerSourceListAdapter(Context context) {
        this(context, 0);
    }

    public PlayerSourceListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Replaces the list with the drama's sources, and a null drama empties it. The selection
     * survives if it is still in range, otherwise it falls back to 0: selectedIndex 3 with a new
     * drama of 2 sources becomes 0.
     */
    public void setDrama(DramaBean drama) {
        this.drama = drama;
        sources.clear();
        if (drama != null) {
            // The source list is parsed lazily, so parse it here to give the first bind its data.
            if (drama.getVideoSourceData() == null) {
                drama.parseVideoSource();
            }
            if (drama.getVideoSourceData() != null) {
                sources.addAll(drama.getVideoSourceData());
            }
        }
        if (selectedIndex >= sources.size()) {
            selectedIndex = 0;
        }
        notifyDataSetChanged();
    }

    public DramaBean getDrama() {
        return drama;
    }

    /** Selects the source the video belongs to. */
    public void setSelectedVideo(DramaVideosBean video) {
        // Matching is by source id; when no source matches, the previous selection stays and the
        // row is still redrawn.
        if (video == null) {
            return;
        }
        for (int i = 0; i < sources.size(); i++) {
            if (TextUtils.equals(sources.get(i).getSource(), video.getSource())) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public VideoSourceData getSelectedSource() {
        return selectedIndex >= 0 && selectedIndex < sources.size() ? sources.get(selectedIndex) : null;
    }

    /**
     * Label for a chip: the first video's getSourceCn, or the raw source id when the source has no
     * videos.
     */
    private String getSourceName(VideoSourceData data) {
        ArrayList<DramaVideosBean> videos = data.getVideoList();
        if (videos != null && !videos.isEmpty()) {
            return videos.get(0).getSourceCn();
        }
        return data.getSource();
    }

    @NonNull
    @Override
    public SourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted to pixels by density: at density 3, the 12dp side
        // padding becomes 36px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) (8 * density);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        view.setSingleLine(true);
        view.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        return new SourceHolder(view, density);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceHolder holder, int position) {
        VideoSourceData data = sources.get(position);
        boolean selected = position == selectedIndex;
        holder.text.setText(getSourceName(data));
        holder.text.setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
        holder.background.setColor(selected ? Color.parseColor("#FF4081") : Color.parseColor("#F2F2F2"));
        // Reads the position at click time rather than the bound one, so a list that changed since
        // binding still reports the right chip; getAdapterPosition gives -1 when the holder is no
        // longer tied to an item.
        holder.text.setOnClickListener(v -> onSourceClicked(holder.getAdapterPosition()));
    }

    private void onSourceClicked(int position) {
        // Out-of-range positions, including -1, are ignored. A tap on the chip that is already
        // selected is also ignored, so a re-tap posts no event.
        if (position < 0 || position >= sources.size() || position == selectedIndex) {
            return;
        }
        selectedIndex = position;
        notifyDataSetChanged();
        // The event carries the source id and, through its position field, the chip index.
        PlayerSourceSelectedEvent event = new PlayerSourceSelectedEvent(sources.get(position).getSource(),
                mode == 1 ? 2 : 1);
        event.position = position;
        EventBus.getDefault().post(event);
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    static class SourceHolder extends RecyclerView.ViewHolder {
        final TextView text;
        /**
         * Each holder has its own drawable, so onBindViewHolder can recolour each chip's
         * background independently.
         */
        final GradientDrawable background = new GradientDrawable();

        SourceHolder(TextView view, float density) {
            super(view);
            text = view;
            background.setCornerRadius(4 * density);
            view.setBackground(background);
        }
    }
}
